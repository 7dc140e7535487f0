/*
 * Handles connections whose messages arrive as byte arrays: on connect it tags the channel with
 * its connect time and the delimiter type, registers it with the shared ChannelManager and logs
 * the new count; each message is passed unchanged to the RequestHandler; on disconnect it drops
 * the channel by id and logs the close.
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
 * 类似于JsonProcessor，基于分隔符
 * 
 */
public class DelimiterProcessor extends BaseProcessor {

    // decoder，用于将收到的报文进行解析，得到相应的对象
    private final RequestHandler serviceHandler;

    // channel容器
    private final ChannelManager channelManager;

    public DelimiterProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        serviceHandler = requestHandler;
        channelManager = chManager;
    }

    @Override
    public void onChannelConnected(Channel channel) throws Exception {
        // The attachment is set before registration, so the channel already carries its type and
        // connect time when it enters the manager.
        ProcessorAttachInfo attachInfo=new ProcessorAttachInfo();
        long connectedTime = System.currentTimeMillis();
        attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType(PROCESSOR_TYPE_DELIMITER);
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
            // Only a channel that is no longer connected is removed; a live idle channel stays
            // open and registered.
            removeChannel(channel);
        }
    }

    /**
     * Exceptions are neither logged nor acted on here; removal happens only through disconnect or
     * idle events.
     */
    @Override
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
    }

    @Override
    public void onMessageReceived(Channel channel, Object message) throws Exception {
        // A message that is not a byte[] throws ClassCastException here, which propagates out
        // because the method declares Exception.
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
        // Logging after the add means the reported count is read once this channel is already in
        // the manager.
        logOnChannelConnected(channel);
    }

    @Override
    protected void logOnChannelConnected(Channel channel) {
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                "[DelimiterProcessor.logOnChannelConnected] "
                + "Connection opened ["
                + channel.getRemoteAddress()
                + "], "
                + "Current delimiter connection count is : " + String.valueOf(channelManager.getChannelCount()),
                LogTask.DEBUG));
    }

    @Override
    protected void removeChannel(Channel channel) {
        try {
            // The key is the channel id as a decimal string, e.g. id 42 becomes "42".
            String key = String.valueOf(channel.getId());
            channelManager.removeChannel(key);            
        } catch (Exception ex) {
            // A failed removal is logged at ERROR and not rethrown, so onChannelDisconnected still
            // goes on to log the close.
            LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                    "[JsonProcessor.removeChannel] "
                    + "Remove Json Service Channel Error -- "
                    + "Exception : " + ex.getMessage(),
                    LogTask.ERROR));
        }
    }
}
