/*
 * Prints the startup summary to standard output: the version from ServerManager, the server id and
 * the frame, JSON and HTTP ports from CommonServerParam's server info, and the log mode and path.
 * All values are read at call time, so it shows whatever was loaded before it runs.
 */
package com.brameto.server;

import com.brameto.common.CommonServerParam;
import com.brameto.common.DefaultServerInfo;

/**
 * Prints what the server started with, once every server and task is up.
 */
public class ServerParam {

    public static void printStartedInfo() {
        DefaultServerInfo serverInfo = CommonServerParam.getServerInfo();
        System.out.println("[Server Started] Version: " + ServerManager.getInstance().getCurrentVersion());
        System.out.println("[Server Started] Server id: " + serverInfo.getServerId());
        System.out.println("[Server Started] Frame server port: " + serverInfo.getDefaultServerPort()
                + ", json server port: " + serverInfo.getJsonServerPort()
                + ", http server port: " + serverInfo.getHttpServerPort());
        System.out.println("[Server Started] Log mode: " + GlobalParam.LOG_MODE + ", log path: " + CommonServerParam.LOG_PATH);
        System.out.println("Server Started successfully");
    }
}
