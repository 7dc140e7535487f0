/*
 * Runs as a named thread that pushes the monitor JSON status every 5000 ms until the thread is
 * interrupted.
 */
package com.brameto.server.monitor.managers;

import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;

public class MonitorUpdateTask extends Thread {
    private static final Logger logger = Logger.getLogger(MonitorUpdateTask.class);
    private static final int UPDATE_INTERVAL = 5000;

    public MonitorUpdateTask() {
        this.setName("Monitor-Data-Client-Update-Task");
    }

    @Override
    public void run() {

        while (!Thread.currentThread().isInterrupted()) {

            try {
                MonitorOperator.getInstance().updateMonitorStatus();
                Thread.sleep(UPDATE_INTERVAL);
                continue;
            } catch (Exception ex) {
                // Thread.sleep clears the interrupt flag when it throws, so setting the flag again
                // is what lets the while condition end the loop once the error is logged. Any
                // other exception skips the sleep, so the next update follows at once.
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }

                LogManager.LogError(
                        logger,
                        "[DataClient.MonitorUpdateTask] Catch an exception [" +
                                ex.getMessage() + "]");
                continue;
            }
        }
    }
}
