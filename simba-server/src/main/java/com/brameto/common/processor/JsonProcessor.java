/*
 * Handles connections whose JSON messages arrive as byte arrays: connecting tags the channel with
 * its connect time and JSON type, then registers and logs it through addChannel; each message goes
 * unchanged to the RequestHandler; disconnecting removes the channel by id and logs the close.
 * Idle channels are removed only once disconnected, and exceptions are ignored.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 类似于Json的Processor，主要用于接收Json报文，将报文通过Handler交给后端处理
 * 此类通常与BaseDecoder或者其子类结对(以便回复给客户端)使用。
 * Server或者SimbaServer维护一个Processor的映射表，根据唯一的标识来寻找相应的Processor
 * Channel的相关事件发生的时候，维护Channel容器，调用Decoder的handleRequest等相关操作
 * 
 * 
 */
public class JsonProcessor extends BaseProcessor {

    // decoder，用于将收到(发出)的报文进行解析，得到相应的对象
    private final RequestHandler serviceHandler;

    // channel容器
    private final ChannelManager channelManager;

    public JsonProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        serviceHandler = requestHandler;
        channelManager = chManager;
    }

    @Override
    public void onChannelConnected(Channel channel) throws Exception {
        long connectedTime = System.currentTimeMillis();
       
        ProcessorAttachInfo attachInfo=new ProcessorAttachInfo();
        attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType(PROCESSOR_TYPE_JSON);
        // Tagging before addChannel means the channel holds its attachment by the time it is
        // registered and logged.
        channel.setAttachment(attachInfo);

        // 添加到channel容器中
        addChannel(channel);
    }

    @Override
    public void onChannelDisconnected(Channel channel) throws Exception {
        removeChannel(channel);
        logOnChannelDisconnected(channel);
    }

    @Override
    public void onChannelIdle(Channel channel, IdleStateEvent cause) throws Exception {
        // 根据实际情况，清理资源或者关闭channel
        if (!channel.isConnected()) {
            // A connected idle channel is left open and registered; only one that has already
            // disconnected is dropped.
            removeChannel(channel);
        }
    }

    /**
     * Exceptions are not logged here, unlike in FrameProcessor.
     */
    @Override
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
    }

    @Override
    public void onMessageReceived(Channel channel, Object message) throws Exception {
        // A non-byte[] message throws ClassCastException, which propagates to the caller.
        byte[] contentMsg = (byte[]) message;
        logOnMessageReceived(channel, contentMsg);
        serviceHandler.handleRequest(channel, contentMsg);
    }

    @Override
    public void onWriteComplete(Channel channel) throws Exception {
    }

    @Override
    protected void addChannel(Channel channel) {
        channelManager.addChannel(channel);
        // Logging inside addChannel, after the add, reads the count once this channel has been
        // added.
        logOnChannelConnected(channel);
    }

    @Override
    protected void logOnChannelConnected(Channel channel) {
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                "[JsonProcessor.logOnChannelConnected] "
                + "Connection opened ["
                + channel.getRemoteAddress()
                + "], "
                + "Current json service connection count is : " + String.valueOf(channelManager.getChannelCount()),
                LogTask.DEBUG));
    }

    @Override
    protected void removeChannel(Channel channel) {
        try {
            // The key is the channel id in decimal, e.g. id 7 becomes "7".
            String key = String.valueOf(channel.getId());
            channelManager.removeChannel(key);
        } catch (Exception ex) {
            // A failed removal is logged at ERROR and swallowed, so onChannelDisconnected still
            // logs the close.
            LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                    "[JsonProcessor.removeChannel] "
                    + "Remove Json Service Channel Error -- "
                    + "Exception : " + ex.getMessage(),
                    LogTask.ERROR));
        }
    }
}
