/*
 * Turns each incoming ChannelBuffer into a byte array holding exactly its readable bytes, so later
 * handlers receive byte[] instead of buffers.
 */
package com.brameto.common.socket.common.net.base.bean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

public class DefaultReadBytesDecoder extends OneToOneDecoder {
    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        // Anything that is not a buffer passes through unchanged.
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        return doDecode((ChannelBuffer) msg);
    }
    protected byte[] doDecode(ChannelBuffer in) {
        int limit = in.readableBytes();
        byte[] bytes = null;
        // An empty buffer becomes null and is not passed on.
        if (limit > 0) {
            bytes = new byte[limit];
            // Reading advances the reader index, consuming the buffer.
            in.readBytes(bytes);
        }
        return bytes;
    }

}
