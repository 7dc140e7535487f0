/*
 * Forwards Netty channel events to a MessageProcessor: each callback resolves the channel through
 * getChannel and passes connect, disconnect, idle, exception, message and write-complete events on
 * to the processor. When no channel is resolved, the disconnect, idle and exception callbacks
 * close the event's own channel instead, while connect, message and write-complete events are
 * simply dropped. Subclasses can override getChannel to change how the channel is found. Extending
 * IdleStateAwareChannelHandler is what routes idle-state events into channelIdle.
 */
package com.brameto.common.jsonserver;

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
 * Json Server ChannelHandler
 */
public class JsonChannelHandler extends IdleStateAwareChannelHandler {

    /**
     * JsonPipelineFactory adds one handler instance to every pipeline, so this processor receives
     * events from all connections, often on several threads at once.
     */
    protected MessageProcessor messageProcessor;

    public JsonChannelHandler(MessageProcessor messageProcessor) {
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
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        Channel connection = getChannel(ctx);
        if (connection != null) {
            messageProcessor.onChannelDisconnected(connection);
        } else {
            // Closing here keeps a connection whose channel could not be resolved from staying
            // open with no processor tracking it.
            e.getChannel().close();
        }
    }

    @Override
    public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
        Channel connection = getChannel(ctx);
        if (connection != null) {
            messageProcessor.onChannelIdle(connection, e);
        } else {
            e.getChannel().close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        Channel connection = getChannel(ctx);
        if (connection != null) {
            messageProcessor.onExceptionCaught(connection, e.getCause());
        } else {
            e.getChannel().close();
        }
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {

        Channel connection = getChannel(ctx);
        if (connection != null) {
            // The message is whatever the decoders ahead of this handler produced; in
            // JsonPipelineFactory that is the output of FrameReadBytesDecoder.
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
     * NETTY获取CHANNEL
     *
     * @param ctx
     * @return
     */
    protected Channel getChannel(ChannelHandlerContext ctx) {
        // Returns the context's channel as is; the null checks in the callbacks only matter if an
        // override can return null.
        return ctx.getChannel();
    }
}
