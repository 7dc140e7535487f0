package com.brameto.common.common.frameclient.connection;

import org.jboss.netty.channel.Channel;

/**
 * Callbacks NettyConnection fires for its channel: connect, connect failure, close and received
 * data.
 */
public interface NettyEventHandler {

    /**
     * Comes from the pipeline's connected event; onConnectionOpen comes separately, once the
     * connection has stored the channel.
     */
    void onChannelConnected(Channel channel);

    void onConnectionOpen();

    void onConnectFailed();

    void onConnectionClosed();

    /**
     * message is a byte[] or a String; other types never reach this callback.
     */
    void messageReceived(Channel channel, Object message);
}
