/*
 * Passes HTTP requests to a RequestHandler without tracking connections: connecting only tags the
 * channel with its connect time and HTTP type, while the disconnect, idle, exception, write and
 * registry callbacks do nothing. Any message that is not an HttpRequest is dropped.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 统一处理HttpRequest，由于有静态文件的加载，所以作为可能出现卡的瓶颈，不能在io线程中
 * 统一处理，而要在业务线程中。 此类通常与BaseDecoder或者其子类结对(以便回复给客户端)使用。
 * Server或者SimbaServer维护一个Processor的映射表，根据唯一的标识来寻找相应的Processor
 * Channel的相关事件发生的时候，不需要维护Channel容器，调用Decoder的handleRequest等相关操作
 * 
 * 
 */
public class HttpProcessor extends BaseProcessor {

    // 此Processor与HttpDecoder或者其子类结对使用，在HttpProcessor里，Decoder将担负相应的回复工作
    // Decoder或者子类必须实现以下channel回复request的相关函数
    private final RequestHandler serviceHandler;

    // Channel管理器
    private final ChannelManager channelManager;

    /**
     * 构造函数
     *
     * @param requestHandler 相关的请求处理器
     * @param chManager Channel管理器
     */
    public HttpProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        serviceHandler = requestHandler;
        channelManager = chManager;
    }

    /**
     * 获取ChannelManager对象 外部可以实现Channel管理对应的操作
     * 
     * @return
     */
    public ChannelManager getChannelManager() {
        // This class never reads the manager itself; it is held only so outside code can reach it
        // through this getter.
        return channelManager;
    }

    @Override
    public void onChannelConnected(Channel channel) throws Exception {
        // HTTP请求为短连接，不记录连接数
        long connectedTime = System.currentTimeMillis();
        ProcessorAttachInfo attachInfo=new ProcessorAttachInfo();
        attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType(PROCESSOR_TYPE_HTTP);
        // The attachment is still set, so code that inspects a channel can tell it belongs to the
        // HTTP processor.
        channel.setAttachment(attachInfo);
    }

    @Override
    public void onChannelDisconnected(Channel channel) throws Exception {
        // HTTP请求为短连接，不记录连接数
    }

    @Override
    public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception {
        // HTTP请求为短连接，不计算idle
    }

    @Override
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
        // 此处不记录请求错误的日志
    }

    @Override
    public void onMessageReceived(Channel channel, Object message) throws Exception {
        // A null message or any other type, such as a separate HttpChunk, is ignored with no reply
        // and no log.
        if (message != null && (message instanceof HttpRequest)) {
            // 转型
            HttpRequest request = (HttpRequest) message;
            // Exceptions from the handler propagate to the caller, since the method declares
            // Exception.
            serviceHandler.handleRequest(channel, request);
        }
    }

    @Override
    public void onWriteComplete(Channel channel) throws Exception {
        // 省略
    }

    @Override
    protected void addChannel(Channel channel) {
        // HTTP请求为短连接，不维护Channel容器
    }

    @Override
    protected void removeChannel(Channel channel) {
        // HTTP请求为短连接，不维护Channel容器
    }
}
