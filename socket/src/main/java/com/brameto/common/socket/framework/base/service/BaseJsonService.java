/*
 * Base for JSON services that answer by serialising a Map with Gson and committing it on the
 * channel. handleRequest is the fallback reply, an error status with an illegal-access-path
 * message. bindServiceName stamps the route key onto a response before renderJson writes it.
 */
package com.brameto.common.socket.framework.base.service;

import cn.hutool.core.util.StrUtil;

import com.brameto.common.socket.framework.tools.ResponseTools;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;

public abstract class BaseJsonService extends BaseService implements JsonService {

    @Override
    public boolean isLog() {
        return false;
    }

    @Override
    public void handleRequest(Channel channel, Object content, String routeKey) {
        Map<String, Object> responseParam = new HashMap<>();
        responseParam.put("status", "error");
        responseParam.put("message", "非法访问路径");
        // The content is the raw request, so the reply echoes the service name the client asked
        // for under routeKey.
        bindServiceName(responseParam, content, routeKey);
        renderJson(channel, responseParam);
    }

    @SuppressWarnings("unchecked")
    protected void bindServiceName(Map<String, Object> response, Object content, String key) {
        if (response == null) {
            response = new HashMap<>();
        }
        if (!response.containsKey(key)) {
            if (content instanceof String) {
                response.put(key, StrUtil.isNotBlank(content.toString()) ? content : "none");
            } else if (content instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) content;
                if (params.containsKey(key)) {
                    response.put(key, params.get(key));
                } else {
                    response.put(key, "none");
                }
            } else {
                response.put(key, "none");
            }
        }
    }

    protected void renderJson(Channel channel, Map<String, Object> responseParam) {
        if (responseParam == null) {
            responseParam = new HashMap<>();
            responseParam.put("status", "error");
            responseParam.put("message", "no message");
        }
        // Because the shared Gson serialises nulls, null values are written as JSON null rather
        // than omitted.
        String jsonContent = gson.toJson(responseParam);
        ResponseTools.commitResponse(channel, jsonContent, false);
    }
}
