/*
 * Decodes each framed ChannelBuffer into a byte array holding its readable bytes, and lets any
 * other message type pass through unchanged.
 */
package com.brameto.common.common.frameclient.connection;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

public class FrameReadBytesDecoder extends OneToOneDecoder {

    /*
     * (non-Javadoc)
     * @see org.jboss.netty.handler.codec.oneone.OneToOneDecoder#decode(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.Channel,
     * java.lang.Object)
     */
    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }

        return this.doDecode((ChannelBuffer) msg);
    }

    /**
     * Copies from the reader index and advances it, so a frame with 5 readable bytes becomes a
     * 5-byte array and the buffer is left with nothing readable.
     */
    protected byte[] doDecode(ChannelBuffer in) {
        int limit = in.readableBytes(); //获取可读区域
        byte[] bytes = null;
        // Only an empty frame yields null; a one-byte payload is passed on.
        if (limit > 0) {//表示除了delimiter不在读其他字节了，空消息过滤掉
            bytes = new byte[limit];
            in.readBytes(bytes);//从当前readIndex开始到limit这段数据读如bytes中
        }
        // OneToOneDecoder does not forward a null result upstream, so empty frames never reach the
        // handler.
        return bytes;
    }

}
