/*
 * Appends the configured delimiter bytes after every outgoing buffer, so a three-byte body with a
 * one-byte delimiter goes out as four bytes; other message types pass through untouched.
 */
package com.brameto.common.socket.common.net.base.bean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

import static org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer;

/**
 * Can be shared across pipelines because its only state is the delimiter array, stored by
 * reference and not written after construction.
 */
@ChannelHandler.Sharable
public class DelimiterEncoder extends OneToOneEncoder {
    private final byte[] delimiters;

    public DelimiterEncoder(byte[] delimiters) {
        if (delimiters.length < 1) {
            throw new IllegalArgumentException(
                    "DelimiterEncoder must not be empty");
        }
        this.delimiters = delimiters;
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel,
                            Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }

        ChannelBuffer body = (ChannelBuffer) msg;
        ChannelBuffer footer = wrappedBuffer(delimiters);
        // Both parts are wrapped into one composite buffer rather than copied.
        return wrappedBuffer(body, footer);
    }
}
