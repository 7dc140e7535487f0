/*
 * Wraps a NetServerManager to run a listening socket server. The constructor stores the bind
 * address, port, decoder settings and pool sizes, then calls init to create the manager and create
 * to start listening, so a constructed instance is already serving. Handlers for receive, connect
 * and close events are passed straight to the manager. shutDown closes every client channel before
 * stopping the manager itself.
 */
package com.brameto.common.socket.common.net.server.factory;

import com.brameto.common.socket.common.net.base.NetChannel;
import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.common.net.server.NetServerManager;

import java.util.Map;

public class NetServer {

    private final String localIp;
    private final int serverPort;

    private final String decoderType;
    private final String decoderValue;
    private final int workerPoolSize;
    private final int eventPoolSize;

    private NetServerManager netServerManager;

    public NetServer(String localIp, int port, String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {

        this.localIp = localIp;
        this.serverPort = port;

        this.decoderType = decoderType;
        this.decoderValue = decoderValue;
        this.workerPoolSize = workerPoolSize;
        this.eventPoolSize = eventPoolSize;
        // init must run before create, because create only calls createServer when the manager
        // exists; reversing the order would leave the server not listening.
        init();
        create();
    }

    public void init() {
        netServerManager = new NetServerManager();
    }

    public boolean isConnected() {
        return netServerManager != null && netServerManager.isConnected();
    }

    /**
     * Enable the server to listen on localIp and to accept incoming connections on
     * port. If we were already listening, the method just returns.
     */
    public void create() {

        // This guard makes repeated calls harmless while the manager reports a connected state.
        if (isConnected()) {
            return;
        }

        if (netServerManager != null) {
            netServerManager.createServer(localIp, serverPort, decoderType, decoderValue, workerPoolSize, eventPoolSize);
        }
    }

    /**
     * Shut down all connected clients, then the server itself. If the server
     * is not connected, nothing happens.
     */
    public void shutDown() {

        if (!isConnected()) {
            return;
        }

        if (netServerManager == null) {
            return;
        }

        // Each client is closed first, while the manager still holds its client map.
        for (NetChannel channel : netServerManager.getClients().values()) {
            channel.shutDown();
        }

        netServerManager.shutDown();
    }

    public Map<String, NetServerClient> getClients() {
        if (netServerManager != null) {
            return netServerManager.getClients();
        }
        // The result is null only when init has not run; after the constructor the manager is
        // always set.
        return null;
    }

    public void addReceivedEvent(OnReceivedEvent event) {
        netServerManager.addReceivedEvent(event);
    }

    public void addConnectedEvent(OnConnectedEvent event) {
        netServerManager.addConnectedEvent(event);
    }

    public void addClosedEvent(OnClosedEvent event) {
        netServerManager.addClosedEvent(event);
    }

    public String getDecoderType() {
        return this.decoderType;
    }

    public String getDecoderValue() {
        return this.decoderValue;
    }

    public int getServerPort() {
        return this.serverPort;
    }

    public String getLocalIp() {
        return this.localIp;
    }
}
