/*
 * Represents one accepted connection on the server side: it wraps a Netty 3 Channel, captures the
 * peer's id, IP and port at construction, and sends data back over it. Both send methods skip
 * empty content and refuse to write when the channel is not connected. They then go through
 * commitResponse, which applies the decoder settings, and doWrite, which puts the bytes on the
 * channel and can close it once the write completes. The init, create and setAutoConnect hooks do
 * nothing here.
 */
package com.brameto.common.socket.common.net.server.factory;

import com.brameto.common.socket.common.net.base.NetChannel;
import com.brameto.common.socket.common.net.base.NetModule;
import com.brameto.common.socket.common.utils.ByteUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetServerClient extends NetChannel {

    private static final Logger log = LoggerFactory.getLogger(NetServerClient.class);

    private String id;

    private String clientIp;

    private int clientPort;

    private final String decoderType;
    private final String decoderValue;

    private final Channel channel;

    public NetServerClient(Channel channel, String decoderType, String decoderValue) {

        this.channel = channel;

        this.decoderType = decoderType;
        this.decoderValue = decoderValue;

        try {
            id = String.valueOf(channel.getId());
            SocketAddress address = channel.getRemoteAddress();
            InetSocketAddress point = (InetSocketAddress) address;
            InetAddress ip = point.getAddress();

            clientIp = ip.getHostAddress();
            clientPort = point.getPort();
        } catch (Exception e) {
            clientIp = "0.0.0.0";
            clientPort = 0;
        }
    }

    public String isConnectText() {
        // Returns a display label: 已连接 when connected, 断开 otherwise.
        return this.isConnected() ? "已连接" : "断开";
    }

    /**
     * 判断通道是否连接中
     */
    @Override
    public boolean isConnected() {
        return this.channel != null && this.channel.isConnected();
    }

    @Override
    public void init() {

    }

    @Override
    public void create() {

    }

    @Override
    public void shutDown() {
        if (!isConnected()) {
            return;
        }

        this.channel.close();
    }

    @Override
    public void sendByteContent(byte[] content) {
        if (content == null || content.length <= 0) {
            return;
        }

        if (!isConnected()) {
            log.error("Socket is not connect, SendRequest error");
            return;
        }

        try {
            // Send failures, including a non-numeric decoderValue thrown from commitResponse, are
            // only logged and never reach the caller; the channel stays open because needClose is
            // false.
            this.commitResponse(content, false);
        } catch (Exception ex) {
            log.error("SCK发送请求时捕获异常:" + ex.getMessage());
        }

    }

    @Override
    public void sendJsonContent(String content) {
        if (content == null || content.length() <= 0) {
            return;
        }

        if (!isConnected()) {
            log.error("Socket is not connect, SendRequest error");
            return;
        }

        try {
            this.commitResponse(content, false);
        } catch (Exception ex) {
            log.error("SCK发送请求时捕获异常:" + ex.getMessage());
        }

    }

    @Override
    public void setAutoConnect(boolean flag) {

    }

    public void commitResponse(String content, boolean needClose) {
        // The string is encoded with the platform default charset, so the bytes on the wire depend
        // on the JVM's setting.
        byte[] contentBuffer = content.getBytes();
        this.commitResponse(contentBuffer, needClose);
    }

    public void commitResponse(byte[] message, boolean needClose) {

        if (channel == null || message == null) {
            return;
        }

        // With the LEN decoder, header sizes 1 to 4 and 8 send the message unchanged. Other sizes
        // go through ByteUtil.addLength: size 5 with a 10-byte message sends 00 00 00 00 0A and
        // then the payload, size 0 returns the message itself, and sizes above 8 yield null, so
        // the raw message is sent.
        if (this.decoderType.equals(NetModule.LEN)) {
            int headerSize = Integer.parseInt(decoderValue);
            switch (headerSize) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 8:
                    doWrite(message, needClose);
                    break;
                default:
                    byte[] content = ByteUtil.addLength(message, headerSize);
                    if (content == null) {
                        doWrite(message, needClose);
                    } else {
                        doWrite(content, needClose);
                    }
                    break;
            }
        } else {
            doWrite(message, needClose);
        }
    }

    private void doWrite(byte[] message, boolean needClose) {

        try {
            if (channel == null || message == null) {
                return;
            }

            int limit = message.length;
            ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
            returnBuffer.put(message, 0, limit);
            // rewind resets the position to 0; without it the wrapped buffer would see no
            // remaining bytes and the write would be empty.
            returnBuffer.rewind();

            ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);

            ChannelFuture writeFuture = channel.write(duplicateBuffer);
            if (needClose) {
                // The CLOSE listener closes the channel after the write finishes, so the data goes
                // out before the connection ends.
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }
        } catch (Exception ex) {
            log.error("Send Error : " + ex.getMessage());
        }
    }

    public String getId() {
        return this.id;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public int getClientPort() {
        return this.clientPort;
    }

    public String getDecoderType() {
        return this.decoderType;
    }

    public String getDecoderValue() {
        return this.decoderValue;
    }

    public Channel getChannel() {
        return this.channel;
    }
}
