package com.brameto.common.common.frameclient.connection;

import java.net.SocketAddress;

/**
 * One end of a client link: sends data and reports whether the channel is up.
 */
public interface NettyEndPoint {

    /**
     * close asks for the channel to be closed once this write completes.
     */
    void send(Object messageObj, Boolean close);

    void disconnect();

    boolean isChannelConnected();

    /**
     * Reads the current channel, so it has no value before a connection exists.
     */
    SocketAddress getRemoteAddress();
}
