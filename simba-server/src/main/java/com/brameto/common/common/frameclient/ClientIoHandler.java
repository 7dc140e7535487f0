/*
 * Routes Netty client channel events to the NettyConnection stored as each channel's attachment. A
 * connect calls onChannelConnected and then reports state "0", and a disconnect reports state "1".
 * Idle, error and received-message events go to their matching connection methods. Events on a
 * channel with no attachment are ignored, and no event is passed on up the pipeline.
 */
package com.brameto.common.common.frameclient;

import com.brameto.common.common.frameclient.connection.NettyConnection;
import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class ClientIoHandler extends IdleStateAwareChannelHandler {

	/**
	 * These are the state codes passed to NettyConnection.channelStateChanged: CHANNEL_CONNECT on
	 * connect and CHANNEL_DISCONNECT on disconnect.
	 */
	public static final String CHANNEL_CONNECT = "0";
	public static final String CHANNEL_DISCONNECT = "1";

	protected static final Logger logger = Logger.getLogger(ClientIoHandler.class);

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		// The attachment must be a NettyConnection; any other type throws ClassCastException,
		// which the catch below logs.
		Channel channel = ctx.getChannel();

		try {
            NettyConnection connection = (NettyConnection) channel.getAttachment();
            if (connection == null){
                return;
            }

			// The connection is given the channel before the connect state is reported.
			connection.onChannelConnected(channel);
			connection.channelStateChanged(CHANNEL_CONNECT,channel);
		} catch (Exception ex) {
			LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
		}
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		Channel channel = ctx.getChannel();

        try {
        	NettyConnection connection = (NettyConnection) channel.getAttachment();
            if (connection == null) {
                return;
            }

			// Any exception from the state callback, including a failed cast, is dropped without
			// logging.
			connection.channelStateChanged(CHANNEL_DISCONNECT, channel);
		} catch (Exception ex) {

		}
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
			throws Exception {
		// The IdleState tells the connection which kind of idleness fired: reader, writer or all.
		IdleState state = e.getState();
		Channel channel = ctx.getChannel();

        try {
        	NettyConnection connection = (NettyConnection) channel.getAttachment();
            if (connection == null) {
                return;
            }

			// As with disconnect, failures here are dropped without logging.
			connection.channelIdleState(channel, state);
		} catch (Exception ex) {

		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {

		Throwable exception = e.getCause();
		Channel channel = ctx.getChannel();

        // Errors are not forwarded further up the pipeline; an unattached channel's error is
        // dropped, and a failing error callback is logged.
        try {
        	NettyConnection connection = (NettyConnection) channel.getAttachment();
            if (connection == null) {
                return;
            }

			connection.channelExceptionCaught(channel, exception);
		} catch (Exception ex) {
			LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		// A failure in message handling is logged before being swallowed.
		try {
			Object message = e.getMessage();
			Channel ch = ctx.getChannel();

            NettyConnection connection = (NettyConnection) ch.getAttachment();
            if (connection == null){
                return;
            }
            // The message is passed as the earlier handlers left it, with no conversion here.
            connection.messageRecived(ch, message);
		} catch (Exception ex) {
			LogManager.LogError(logger, "Catch an exception [" + ex.getMessage() + "]");
		}
	}

	/**
	 * Write completions are ignored, so the connection gets no callback for them.
	 */
	@Override
	public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e)
			throws Exception {
	}
}
