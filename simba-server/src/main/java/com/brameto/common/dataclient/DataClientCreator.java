/*
 * Singleton factory that creates a DataClient for an id, registers it with DataClientManager, then
 * starts it toward ip and port using the manager's reconnect delay, the given key and the shared
 * BootstrapManager.
 */
package com.brameto.common.dataclient;

import com.brameto.common.frameclient.IClient;

/**
 * Builds a data client, registers it with DataClientManager and starts it.
 */
public class DataClientCreator {

    private static class DataClientCreatorHolder {
        private static final DataClientCreator INSTANCE = new DataClientCreator();
    }

    public static DataClientCreator getInstance() {
        return DataClientCreatorHolder.INSTANCE;
    }

    private DataClientCreator() {
    }

    public IClient createClient(String id, String key, String ip, int port) {
        IClient client = new DataClient(id);
        // Registering before start means a client already held under this id is disconnected and
        // replaced before the new one connects.
        DataClientManager.getInstance().addClient(client);
        client.start(ip, String.valueOf(port), DataClientManager.getInstance().getReconnectDelay(), key,
                BootstrapManager.getInstance());
        return client;
    }
}
