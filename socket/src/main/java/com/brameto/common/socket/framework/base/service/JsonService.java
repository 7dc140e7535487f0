/*
 * Contract for a JSON service: a name, a logging flag, and a handler taking the channel, the
 * request data and the route key.
 */
package com.brameto.common.socket.framework.base.service;

import org.jboss.netty.channel.Channel;

/**
 * Json服务接口
 */
public interface JsonService {

    String getName();

    /**
     * 是否需要记录日志
     */
    boolean isLog();

    void handleRequest(Channel channel, Object jsonData, String routeKey);
}
