/*
 * Declares a network client's operations: connecting to a host and port with a reconnect delay,
 * sending bytes or objects, checking connection, disconnecting and reconnecting.
 */
package com.brameto.common.frameclient;

import com.brameto.common.common.frameclient.IBootstrapManager;

public interface IClient {

    void start(String host, String port, int reconnectDelay, String key, IBootstrapManager handler);

    Boolean isConnected();

    void disconnect();

    String getId();

    void send(byte[] data);

    void send(Object obj);

    void doReconnected();

    void onNetTask();
}
