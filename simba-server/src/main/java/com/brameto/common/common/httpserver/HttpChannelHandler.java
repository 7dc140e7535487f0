/*
 * Forwards Netty channel events (connect, disconnect, idle, exception, message, write complete) to
 * a MessageProcessor, passing the channel taken from the handler context. If getChannel returns
 * null, disconnect, idle and exception events close the event's channel, while connect, message
 * and write-complete events are dropped. Subclasses can override getChannel to change which
 * channel is passed on.
 */
package com.brameto.common.common.httpserver;

import com.brameto.common.processor.MessageProcessor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class HttpChannelHandler extends IdleStateAwareChannelHandler {

	/**
	 * Receives every forwarded event; supplied once in the constructor.
	 */
	protected MessageProcessor messageProcessor;

	public HttpChannelHandler(MessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Channel connection = getChannel(ctx);
		if (connection != null) {
			messageProcessor.onChannelConnected(connection);
		}
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
	                                ChannelStateEvent e) throws Exception {
		Channel connection = getChannel(ctx);
		if (connection != null) {
			messageProcessor.onChannelDisconnected(connection);
		} else {
			// Without a channel to report, the event's own channel is closed so it does not stay
			// open unnoticed.
			e.getChannel().close();
		}
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
			throws Exception {
		Channel connection = getChannel(ctx);
		if (connection != null) {
			messageProcessor.onChannelIdle(connection, e);
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Channel connection = getChannel(ctx);
		if (connection != null) {
			messageProcessor.onExceptionCaught(connection, e.getCause());
		} else {
			e.getChannel().close();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		Channel connection = getChannel(ctx);
		if (connection != null) {
			messageProcessor.onMessageReceived(connection, e.getMessage());
		}
	}

	@Override
    public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e) throws Exception {
        Channel connection = getChannel(ctx);
        if (connection != null) {
            messageProcessor.onWriteComplete(connection);
        }
    }

	/**
	 * The default returns the context's channel, which is non-null for attached handlers, so the
	 * close branches run only when a subclass returns null.
	 */
	protected Channel getChannel(ChannelHandlerContext ctx) {
		return ctx.getChannel();
	}

}
