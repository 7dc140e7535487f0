package com.brameto.common.common.frameclient.command;

import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;

/**
 * Runs a write callback on the calling thread; a null callback does nothing.
 */
public class Commands {

    private static final Logger logger = Logger.getLogger(Commands.class);

    /**
     * Only Exception is caught; an Error thrown by the command still reaches the caller.
     */
    public static void execute(Runnable command) {
        if (command == null) {
            return;
        }
        try {
            command.run();
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }

    /**
     * Static helpers only; no instances are created.
     */
    private Commands() {
    }
}
