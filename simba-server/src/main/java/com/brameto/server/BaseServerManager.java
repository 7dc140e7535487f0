package com.brameto.server;

import com.brameto.common.CommonManager;

/**
 * Base of the server's manager: the common start (CommonManager.init) calls initBaseServers once
 * the frame, JSON and HTTP servers are up, and that runs the server's own initServers.
 */
public abstract class BaseServerManager extends CommonManager {

    public abstract void initServers();

    /**
     * Returns the version string that ServerParam.printStartedInfo prints once startup is done.
     */
    public abstract String getCurrentVersion();

    @Override
    public void initBaseServers() {
        initServers();
    }
}
