/*
 * Serves as the base for HTTP services whose routed methods get already-parsed JSON parameters.
 * The helpers read those parameters tolerantly. Missing keys give an empty string, a default, or
 * null instead of an exception. renderJson wraps a map as a UTF-8 JSON HTTP 200 response and hands
 * it to HttpChannelManager. It keeps the connection open only when the request asked for
 * keep-alive. handleRequest uses the same path to answer unmatched routes with a failure map.
 */
package com.brameto.common.common.httpserver.httpservice;

import com.brameto.common.common.httpserver.HttpChannelManager;
import com.brameto.common.httpserver.httpservice.HttpService;
import com.brameto.common.log.LogManager;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * HttpService基类：HttpBaseManager按 /服务名/Url 反射调用子类中带@IHttpRequest的方法，
 * 未匹配的请求(以及ErrorRequestAccessor收到的错误信息)进入handleRequest，回复JSON错误。
 * 提供读取请求参数和写出JSON响应的方法。
 */
public abstract class BaseHttpService implements HttpService {

    protected static final Logger logger = Logger.getLogger(BaseHttpService.class);

    /**
     * A single Gson instance is shared by all services; Gson instances are thread-safe.
     */
    protected static final Gson gson = new Gson();

    /**
     * 未找到对应@IHttpRequest方法的请求：request为String时是错误信息，否则为请求参数
     */
    @Override
    public void handleRequest(Channel channel, Object request, HttpRequest httpRequest) {
        // Any non-String request gets the fixed route-not-found message instead.
        String message = (request instanceof String) ? (String) request : "未找到请求路由";
        renderJson(channel, ResponseUtil.CreateResponseMap(false, message), httpRequest);
    }

    /**
     * 读取字符串参数，不存在时返回空字符串(作为查询条件时不会被忽略)；JSON中的整数(Gson解析为Double)按整数输出
     */
    public String getStringByParam(Map<String, Object> content, String key) {
        // A null map, a missing key and a JSON null value all give the empty string.
        if (content == null || content.get(key) == null) {
            return "";
        }
        Object value = content.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        // Gson reads the JSON number 12 as the Double 12.0. Since 12.0 % 1 == 0, this returns "12"
        // rather than "12.0". The value 12.5 fails the test and becomes "12.5" below.
        if (value instanceof Double && ((Double) value) % 1 == 0) {
            return String.valueOf(((Double) value).longValue());
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        // Lists and maps come back as their JSON text.
        return gson.toJson(value);
    }

    /**
     * 读取整数参数，不存在或不是数字时返回默认值
     */
    public int getIntegerByParam(Map<String, Object> content, String key, int defaultValue) {
        if (content == null || content.get(key) == null) {
            return defaultValue;
        }
        Object value = content.get(key);
        if (value instanceof Number) {
            // Fractions are truncated toward zero, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Handles numeric strings: " 42 " gives 42 and "7.8" gives 7. Text such as "abc" or a
            // Boolean fails to parse and falls back to defaultValue.
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 按type读取数组参数(JSON数组或JSON数组字符串)，不存在或无法转换时返回null
     */
    public Object getArrayByParam(Map<String, Object> content, String key, Type type) {
        return convertParam(content, key, type);
    }

    /**
     * 按type读取对象参数(JSON对象或JSON对象字符串)，不存在或无法转换时返回null
     */
    public Map<String, Object> getMapByParam(Map<String, Object> content, String key, Type type) {
        return convertParam(content, key, type);
    }

    /**
     * 写出一个HTTP响应，内容为map的JSON；请求要求keep-alive时保持连接，否则写完后关闭
     */
    public void renderJson(Channel channel, Map<String, Object> map, HttpRequest request) {
        // Encoded as UTF-8 first, so the Content-Length set below counts bytes, not characters.
        byte[] content = ResponseUtil.ToJson(map).getBytes(StandardCharsets.UTF_8);
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        response.setContent(ChannelBuffers.wrappedBuffer(content));
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "application/json; charset=UTF-8");
        HttpHeaders.setContentLength(response, content.length);

        // A null request counts as not keep-alive, so the connection is closed after the write.
        boolean keepAlive = request != null && HttpHeaders.isKeepAlive(request);
        if (keepAlive) {
            response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        }
        HttpChannelManager.getInstance().commitResponse(channel, response, !keepAlive);
    }

    /**
     * A String value is parsed as JSON text. An already-parsed value (a Map, List or number) is
     * first turned into a JSON tree and then into the target type. Any conversion error is logged
     * and gives null. The generic return is unchecked, so the caller's type must match the Type
     * given.
     */
    private <T> T convertParam(Map<String, Object> content, String key, Type type) {
        if (content == null || content.get(key) == null) {
            return null;
        }
        Object value = content.get(key);
        try {
            if (value instanceof String) {
                return gson.fromJson((String) value, type);
            }
            return gson.fromJson(gson.toJsonTree(value), type);
        } catch (Exception e) {
            LogManager.LogError(logger, "Convert param [" + key + "] failed : " + e.getMessage());
            return null;
        }
    }
}
