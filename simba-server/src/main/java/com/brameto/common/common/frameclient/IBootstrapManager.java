package com.brameto.common.common.frameclient;

import org.jboss.netty.bootstrap.ClientBootstrap;

/**
 * Gives a client the Netty bootstrap it connects through.
 */
public interface IBootstrapManager {

    /**
     * The name selects which bootstrap is returned, so each client can get its own settings.
     */
    ClientBootstrap getClientBootstrap(String sClientName);
}
