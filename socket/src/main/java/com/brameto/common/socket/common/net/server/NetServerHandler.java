/*
 * A Netty 3 upstream handler that forwards connect, disconnect, exception and message callbacks to
 * one NetServerEvent. Each callback catches and logs exceptions thrown by the event code, so they
 * do not travel further up the pipeline. Disconnects and exceptions also close the channel after
 * the event object has updated its client map.
 */
package com.brameto.common.socket.common.net.server;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: server事件handler
 */
public class NetServerHandler extends IdleStateAwareChannelHandler {

    private static final Logger log = LoggerFactory.getLogger(NetServerHandler.class);

    private final NetServerEvent event;

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        try {
            Channel channel = ctx.getChannel();
            event.onChannelConnected(channel);
        } catch (Exception ex) {
            log.error("Catch an exception : " + ex.getMessage());
        }
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        try {
            Channel channel = ctx.getChannel();
            // onChannelClosed runs first, so the client map and the closed listeners see the
            // disconnect before this handler closes the channel.
            event.onChannelClosed(channel);
            channel.close();
        } catch (Exception ex) {
            log.error("Catch an exception : " + ex.getMessage());
        }
    }

    @Override
    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        try {
            Channel channel = ctx.getChannel();
            // onChannelException removes the client entry before the channel is closed, so the map
            // does not keep a failed channel.
            event.onChannelException(channel, e.getCause());
            if (channel != null) {
                channel.close();
            } else {
                e.getChannel().close();
            }
        } catch (Exception ex) {
            log.error("Catch an exception : " + ex.getMessage());
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        try {
            Channel channel = ctx.getChannel();
            // The message is whatever the pipeline's decoder produced, so its type depends on the
            // decoder settings; NetServerEvent acts only on byte arrays.
            event.onChannelMessage(channel, e.getMessage());
        } catch (Exception ex) {
            log.error("Catch an exception : " + ex.getMessage());
        }
    }

    @Override
    public void writeComplete(ChannelHandlerContext ctx, WriteCompletionEvent e) throws Exception {

    }

    public NetServerHandler(final NetServerEvent event) {
        this.event = event;
    }
}
