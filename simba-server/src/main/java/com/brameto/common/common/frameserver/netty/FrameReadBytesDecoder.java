/*
 * Turns each framed ChannelBuffer into a new byte[] holding its readable bytes, so later handlers
 * work with plain arrays; any other message passes through unchanged.
 */
package com.brameto.common.common.frameserver.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

public class FrameReadBytesDecoder extends OneToOneDecoder {
    @Override
    protected Object decode(ChannelHandlerContext context, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }

        return doDecode((ChannelBuffer)msg);
    }

    protected byte[] doDecode(ChannelBuffer in) {

        byte[] bytes = null;
        int limit = in.readableBytes();
        // An empty body yields null; OneToOneDecoder then forwards no message for that frame.
        if (limit > 0) {
            bytes = new byte[limit];
            // Copies the bytes into the array and moves the buffer's reader index to its end,
            // leaving the buffer fully consumed.
            in.readBytes(bytes);
        }

        return bytes;
    }
}
