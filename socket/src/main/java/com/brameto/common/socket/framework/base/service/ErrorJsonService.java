/*
 * Service named "error" that replies with an error status carrying the request's "msg" value.
 */
package com.brameto.common.socket.framework.base.service;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;

public class ErrorJsonService extends BaseJsonService {

    public static final String NAME = "error";

    @Override
    public String getName() {
        return NAME;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleRequest(Channel channel, Object jsonData, String routeKey) {
        // jsonData must be a Map; any other type throws ClassCastException here.
        Map<String, Object> object = (Map<String, Object>) jsonData;
        Map<String, Object> responseParam = new HashMap<>();
        responseParam.put("status", "error");
        // A missing "msg" gives a null message, which the shared Gson writes as JSON null.
        responseParam.put("message", object.get("msg"));
        bindServiceName(responseParam, NAME, routeKey);
        renderJson(channel, responseParam);
    }
}
