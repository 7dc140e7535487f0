/*
 * Maintains one client channel to a fixed host and port, opening it lazily from send and relaying
 * connection-open, connection-closed, connect-failed and received-message events to a
 * NettyEventHandler. doConnect starts an asynchronous connect guarded by the doConnecting flag.
 * Its listener stores the new channel in singleChannel and attaches this object to it.
 * channelStateChanged acts only on that current channel, and each call into the event handler is
 * wrapped so its exceptions are logged instead of thrown.
 */
package com.brameto.common.common.frameclient.connection;

import com.brameto.common.log.LogManager;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.handler.timeout.IdleState;

/**
 * Client connection over a single netty channel.
 *
 * This class is designed to be able to send out data to netty channel and add callback to handle - Receive data from
 * netty channel - Receive connect event - Receive disconnect event
 *
 */
public class NettyConnection implements NettyEndPoint {

    /**
     * Flag values compared, ignoring case, in channelStateChanged.
     */
    public static final String CHANNEL_CONNECT = "0";
    public static final String CHANNEL_DISCONNECT = "1";
    /** The logger */
    protected static final Logger logger = Logger.getLogger(NettyConnection.class);
    /** The server address */
    private final String serverHost;
    /** The server port */
    private final int serverPort;
    /**
     * True from the start of a connect attempt until its listener runs; it covers the gap after
     * doConnect returns, when synchronized no longer blocks a second attempt.
     */
    private final AtomicBoolean doConnecting = new AtomicBoolean(false);
    /** The netty client bootstrap */
    private final ClientBootstrap bootstrap;
    private final NettyEventHandler eventHandler;
    /**
     * Null until a connect succeeds, and null again after disconnect.
     */
    private Channel singleChannel;

    /**
     * Constructor
     *
     * @param host
     * @param port
     * @param eventHandler
     * @param bootstrap
     */
    public NettyConnection(String host, int port, NettyEventHandler eventHandler, ClientBootstrap bootstrap) {
        this.serverHost = host;
        this.serverPort = port;
        this.eventHandler = eventHandler;
        this.bootstrap = bootstrap;
    }

    public void channelExceptionCaught(Channel channel, Throwable cause) {
        LogManager.LogError(logger, "Catch an exception when receive message from netty client : exception--" + cause.toString());
    }

    public void channelIdleState(Channel channel, IdleState state) {
    }

    public void channelStateChanged(String flag, Channel channel) {
        // Events for any other channel are ignored; once disconnect has cleared the field, a later
        // close event from the old channel no longer reaches fireClose.
        if (channel != singleChannel) {
            return;
        }

        if (CHANNEL_DISCONNECT.equalsIgnoreCase(flag)) {
            fireClose();
        }
        if (CHANNEL_CONNECT.equalsIgnoreCase(flag)) {
        }
    }

    /**
     * Disconnect from the Terminal
     */
    public synchronized void disconnect() {
        // Channel disconnect completes asynchronously, but the field is cleared at once so
        // isChannelConnected reports false straight away.
        if (singleChannel != null) {
            singleChannel.disconnect();
            singleChannel = null;
        }
    }

    /**
     * Get remote address
     *
     * @return
     */
    public SocketAddress getRemoteAddress() {
        // Requires a current channel; before a connect succeeds singleChannel is null and this
        // throws NullPointerException.
        return singleChannel.getRemoteAddress();
    }

    /**
     * Is it connect
     *
     * @return
     */
    public boolean isChannelConnected() {
        return (singleChannel != null && singleChannel.isConnected());
    }

    public void messageRecived(Channel channel, Object message) {

        // Only byte arrays, such as those from FrameReadBytesDecoder, and strings are forwarded;
        // other message types are dropped.
        if (message instanceof byte[]) {
            byte[] content = (byte[]) message;
            fireMessageReceived(channel, content);
        } else if (message instanceof String) {
            String content = (String) message;
            fireMessageReceived(channel, content);
        }
    }

    public void onChannelClosed(Channel channel) {
    }

    public void onChannelConnected(Channel channel) {
        try {
            eventHandler.onChannelConnected(channel);
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }

    /**
     * There are four cases. A null message while disconnected starts a connect, and a null message
     * while connected does nothing. A message while connected is written, while a message sent
     * when disconnected only starts a connect and is itself neither sent nor kept.
     */
    public void send(Object messageObj, Boolean close) {
        if (messageObj == null) {
            if (!this.isChannelConnected()) {
                doConnect();
                return;
            }
        }

        if (this.isChannelConnected()) {
            if (messageObj == null) {
                return;
            } else {
                doWrite(messageObj, close);
            }
        } else {
            doConnect();
        }
    }

    /**
     * Hook for subclasses to decide per response; by default the caller's flag alone decides.
     */
    protected boolean isNeedClose(Object response, boolean close) {
        return close;
    }

    private synchronized void doConnect() {
        try {
            // Returns early if a channel is already up or an earlier attempt is still pending, so
            // repeated send calls start at most one connect.
            if (this.isChannelConnected() || doConnecting.get()) {
                return;
            }
            doConnecting.set(true);

            ChannelFuture chFuture = bootstrap.connect(new InetSocketAddress(serverHost, serverPort));
            chFuture.addListener(new ChannelFutureListener() {

                public void operationComplete(ChannelFuture future) throws Exception {
                    // Cleared first on success and failure alike, so a later send can retry.
                    doConnecting.set(false);

                    Channel ch = future.getChannel();
                    if (ch != null && ch.isConnected()) {
                        // Stores this connection on the channel so code holding only the channel
                        // can reach it.
                        ch.setAttachment(NettyConnection.this);
                        singleChannel = ch;
                        fireConnected();
                    } else {
                        // fire connected failed
                        fireConnectFailed();
                    }

                }
            });

        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception when receive connect to channel : exception--" + ex.getMessage());
        }
    }

    private ChannelFuture doWrite(Object contentObj, Boolean close) {
        ChannelFuture writeFuture = null;
        try {
            // Only byte arrays are written; any other type returns null without touching the
            // channel.
            if (contentObj instanceof byte[]) {
            	byte[] content  = (byte[])contentObj;
                //  获取需要发送数据的长度
                int limit = content.length;
                //  分配同样大小的缓冲区
                ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
                //  将指定的数组从0到limit全部装进returnBuffer
                returnBuffer.put(content, 0, limit);
                //  这几个方法都用于对缓冲区中的内容进行重新读写
                returnBuffer.rewind();

                // wrappedBuffer takes bytes from the ByteBuffer's position to its limit, hence the
                // rewind. After put, a 3-byte array leaves position at 3, and rewind resets it to
                // 0 so all 3 bytes are sent.
                ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);
                writeFuture = singleChannel.write(duplicateBuffer);
                if (isNeedClose(contentObj, close)) {
                    // CLOSE closes the channel once the write finishes, whether it succeeded or
                    // not.
                    writeFuture.addListener(ChannelFutureListener.CLOSE);
                }
                return writeFuture;
            }
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
            writeFuture = null;
        }
        return writeFuture;
    }

    /**
     * Channel close
     */
    private void fireClose() {
        try {
            // Handler exceptions are logged and swallowed here, as in the other fire methods.
            eventHandler.onConnectionClosed();
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }

    /**
     * Base method to fire outstanding connected events
     */
    private void fireConnected() {
        try {
            eventHandler.onConnectionOpen();
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }

    /**
     * Channel connect failed
     */
    private void fireConnectFailed() {
        try {
            eventHandler.onConnectFailed();
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }

    /**
     * Base method to fire message received events
     */
    private void fireMessageReceived(Channel channel, Object message) {
        try {
            eventHandler.messageReceived(channel, message);
        } catch (Exception ex) {
            LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
        }
    }
}
