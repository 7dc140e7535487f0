/*
 * Copies each frame's readable bytes into a new byte array, and passes messages that are not
 * buffers through unchanged.
 */
package com.brameto.common.common.delimiterserver.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

public class DelimiterReadBytesDecoder extends OneToOneDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		if(!(msg instanceof ChannelBuffer)){
			return msg;
		}
		return doDecode((ChannelBuffer) msg);
	}
	
	protected byte[] doDecode(ChannelBuffer in) {
		byte[] response = null;
		int readableBytes = in.readableBytes();
		// A frame of zero or one byte gives null, which OneToOneDecoder does not forward, while a
		// 3-byte frame becomes a 3-byte array.
		if (readableBytes > 1) {
			response = new byte[readableBytes];
			in.readBytes(response);
		}
		return response;
	}
}
