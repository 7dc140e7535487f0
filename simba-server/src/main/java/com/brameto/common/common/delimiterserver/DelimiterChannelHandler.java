/*
 * Forwards each Netty channel event to one MessageProcessor, handing it the channel the event
 * arrived on. Connect, disconnect, idle, error, message and write-complete events each map to a
 * matching processor callback, and none is passed further up the pipeline. The channel comes from
 * getChannel, which a subclass may override. When it yields null, connect, message and
 * write-complete events are ignored, while disconnect, idle and error events close the event's own
 * channel instead.
 */
package com.brameto.common.common.delimiterserver;

import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class DelimiterChannelHandler extends IdleStateAwareChannelHandler {

	/**
	 * Set in the constructor; every callback goes to this one processor, so it serves all channels
	 * whose pipeline holds this handler.
	 */
	protected MessageProcessor messageProcessor;

	public DelimiterChannelHandler(MessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		Channel ch = getChannel(ctx);
		if (ch != null) {
			messageProcessor.onChannelConnected(ch);
		}
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Channel ch = getChannel(ctx);
		if(ch != null) {
			messageProcessor.onChannelDisconnected(ch);
		} else {
			e.getChannel().close();
		}

	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
			throws Exception {
		Channel ch = getChannel(ctx);
		if(ch != null) {
			messageProcessor.onChannelIdle(ch, e);
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Channel ch = getChannel(ctx);
		if (ch != null) {
			messageProcessor.onExceptionCaught(ch, e.getCause());
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Channel ch = getChannel(ctx);
		if (ch != null) {
			messageProcessor.onMessageReceived(ch, e.getMessage());
		}
	}

	@Override
	public void writeComplete(ChannelHandlerContext ctx,
			WriteCompletionEvent e) throws Exception {
		Channel ch = getChannel(ctx);
		if (ch != null) {
			messageProcessor.onWriteComplete(ch);
		}
	}

	/**
	 * Every callback obtains its channel here, so a subclass can override this one method to
	 * supply a different channel.
	 */
	protected Channel getChannel(ChannelHandlerContext ctx) {
		return ctx.getChannel();
	}

}
