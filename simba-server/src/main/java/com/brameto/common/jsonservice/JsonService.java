package com.brameto.common.jsonservice;

import org.jboss.netty.channel.Channel;

/**
 * service接口，所有的service都必须实现这个接口
 *
 *
 */
public interface JsonService {

    /**
     * 消息处理的入口
     *
     * @param channel
     * @param message
     */
    public void handleRequest(Channel channel, Object message);
}
