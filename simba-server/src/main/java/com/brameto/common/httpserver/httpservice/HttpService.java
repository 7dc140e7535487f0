package com.brameto.common.httpserver.httpservice;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

/**
 * HttpService，可以根据Http请求，在生成Socket类型的Request后，通过处理返回生成Socket类型的Response。
 */
public interface HttpService {
    /**
     * @param channel
     *            Http请求的Channel。
     * @param request
     *            通过HTTP 请求生成的Socket 类型的请求。
     * @param httpRequest
     *            原始的HTTP请求。
     */
    public void handleRequest(Channel channel, Object request, HttpRequest httpRequest);
}
