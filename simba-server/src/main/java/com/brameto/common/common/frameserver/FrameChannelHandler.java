/*
 * Netty 3 upstream handler that turns channel events into calls on a MessageProcessor: connect,
 * disconnect, idle, exception, message received and write complete, each with the channel. The
 * channel comes from getChannel. When getChannel gives null, the disconnect, idle and exception
 * events close the event's own channel, while connect, message and write-complete events are
 * simply skipped.
 */
package com.brameto.common.common.frameserver;

import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 抽象Netty服务器通道处理器实现类,负责将事件调用转换至MessageProcessor或子类中
 * 
 */
public class FrameChannelHandler extends IdleStateAwareChannelHandler {

	/**
	 * Receives every forwarded event; it is fixed in the constructor and may be used by
	 * subclasses.
	 */
	protected MessageProcessor messageProcessor;

	public FrameChannelHandler(MessageProcessor messageProcessor) {
		super();
		this.messageProcessor = messageProcessor;
	}
	
	@Override
	public void channelConnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
			messageProcessor.onChannelConnected(connection);
		}
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
		    messageProcessor.onChannelDisconnected(connection);
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
			throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
		    messageProcessor.onChannelIdle(connection, e);
		} else {
			e.getChannel().close();
		}

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
		    messageProcessor.onExceptionCaught(connection, e.getCause());
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
		    // The message is whatever the pipeline stages before this handler produced, for
		    // example the byte[] from FrameReadBytesDecoder.
		    messageProcessor.onMessageReceived(connection, e.getMessage());
		}
	}

	@Override
	public void writeComplete(ChannelHandlerContext ctx,
			WriteCompletionEvent e) throws Exception {
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
		    messageProcessor.onWriteComplete(connection);
		}
	}

	/**
	 * Protected so a subclass can supply a different channel; returning null triggers the
	 * skip-or-close handling in each event method.
	 */
	protected Channel getChannel(ChannelHandlerContext ctx) {
		return ctx.getChannel();
	}

}
