/*
 * Entry point that sets the log mode from the command line and then starts the ServerManager
 * singleton.
 */
package com.brameto.server;

public class SimbaServer {

    private SimbaServer() {
    }

    private void run() {
        ServerManager serverInitializer = ServerManager.getInstance();
        serverInitializer.init();
    }

    public static void main(String[] args) throws Exception {
        // 设置日志模式
        String arg = "";
        // Any argument count other than one, or an unrecognised word such as "Debug" (the check is
        // case-sensitive), leaves LOG_MODE at its inherited value.
        if (args.length == 1) {
            arg = args[0];
            if (arg.equals("debug")) {
                GlobalParam.LOG_MODE = 0;
            } else if (arg.equals("verbose")) {
                GlobalParam.LOG_MODE = 1;
            }
        }
        new SimbaServer().run();
    }

}
