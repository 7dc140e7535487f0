/*
 * Netty 3 upstream handler that passes pipeline events to a NetClientEvent dispatcher. Each
 * callback takes the channel from the context, does nothing when no dispatcher was given, and
 * forwards to the matching dispatcher method. Any exception is logged rather than rethrown, so
 * nothing escapes into the pipeline. Idle and exception events also close the channel after
 * notifying, which leads to a channelDisconnected callback and so to the closed listeners.
 */
package com.brameto.common.socket.common.net.client;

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

public class NetClientHandler extends IdleStateAwareChannelHandler {

    private final static Logger log = LoggerFactory.getLogger(NetClientHandler.class);

    /**
     * This dispatcher is shared with the owning manager. It may be null, in which case every
     * callback returns without doing anything.
     */
    private final NetClientEvent event;

    @Override
    public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        try {
            if (this.event == null) {
                return;
            }

            final Channel channel = ctx.getChannel();

            // The manager obtains its channel along this path, through
            // NetClientEvent.onChannelConnected storing it with setClientChannel.
            this.event.onChannelConnected(channel);

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    @Override
    public void channelDisconnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
        try {
            if (this.event == null) {
                return;
            }

            Channel channel = ctx.getChannel();

            // Netty fires this for remote closes and for the closes this handler itself triggers
            // on idle or exception.
            this.event.onChannelClosed(channel);

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    @Override
    public void channelIdle(final ChannelHandlerContext ctx, final IdleStateEvent e) throws Exception {
        try {
            if (this.event == null) {
                return;
            }

            Channel channel = ctx.getChannel();
            // Listeners are told first and the channel is closed afterwards, so an idle connection
            // is dropped rather than kept open, whatever IdleState was reported.
            this.event.channelIdleState(channel, e.getState());
            channel.close();

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }

    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
        try {
            if (this.event == null) {
                return;
            }

            Channel channel = ctx.getChannel();

            // Any caught exception ends the connection: the dispatcher logs the cause, then the
            // channel is closed.
            this.event.channelExceptionCaught(channel, e.getCause());

            channel.close();

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
        try {
            if (this.event == null) {
                return;
            }

            Channel channel = ctx.getChannel();
            // The message is whatever the pipeline's decoders produced, passed on unchanged.
            this.event.messageReceived(channel, e.getMessage());

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    @Override
    public void writeComplete(final ChannelHandlerContext ctx, final WriteCompletionEvent e) throws Exception {
    }

    /**
     * The handler holds only the dispatcher reference and keeps no per-channel state.
     */
    public NetClientHandler(final NetClientEvent event) {
        this.event = event;
    }

}
