package com.brameto.common.processor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 报文处理类的接口。Decoder接受消息后，由相应的Processor类处理消息。
 * 
 */
public interface MessageProcessor {

    /**
     * onChannelConnected事件发生时，调用
     *
     * @param channel
     * @throws Exception
     */
    public void onChannelConnected(Channel channel) throws Exception;

    /**
     * 断开连接的时候，调用
     *
     * @param channel
     * @throws Exception
     */
    public void onChannelDisconnected(Channel channel) throws Exception;

    /**
     * 连接idle的时候，调用
     *
     * @param channel
     * @param event
     * @throws Exception
     */
    public void onChannelIdle(Channel channel, IdleStateEvent event) throws Exception;

    /**
     * 出现异常的时候，调用此方法
     *
     * @param channel
     * @param cause
     * @throws Exception
     */
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception;

    /**
     * 收到消息时，调用此方法
     *
     * @param channel
     * @param message
     * @throws Exception
     */
    public void onMessageReceived(Channel channel, Object message) throws Exception;

    /**
     * 数据写出后，调用此方法
     *
     * @param channel
     * @throws Exception
     */
    public void onWriteComplete(Channel channel) throws Exception;
}
