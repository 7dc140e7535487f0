/*
 * Demo service named "echo" whose "set" and "get" paths both reply with "Hello: " plus the
 * request's name field. Each reply is tagged with "echo" under the route key.
 */
package com.brameto.common.socket.framework.base.service;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;

public class EchoJsonService extends BaseJsonService {

    public static final String NAME = "echo";

    @IJsonRequest(url = "set")
    public void set(Channel channel, Map<String, Object> map, String routeKey) {
        String name = getStringByParam(map, "name");
        Map<String, Object> result = new HashMap<>();
        // A missing name yields "Hello: null".
        result.put("data", "Hello: " + name);
        // Passing NAME as content makes the route key's value "echo", unless the map already has
        // that key.
        bindServiceName(result, NAME, routeKey);
        renderJson(channel, result);
    }

    @IJsonRequest(url = "get")
    public void get(Channel channel, Map<String, Object> map, String routeKey) {
        String name = getStringByParam(map, "name");
        Map<String, Object> result = new HashMap<>();
        result.put("data", "Hello: " + name);
        bindServiceName(result, NAME, routeKey);
        renderJson(channel, result);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
