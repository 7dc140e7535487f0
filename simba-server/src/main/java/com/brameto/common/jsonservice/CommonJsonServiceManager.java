/*
 * Abstract JSON request handler for the Json Server. Subclasses fill a private service container
 * through addJsonService, which init calls for them via initBaseJsonServices. handleRequest
 * decodes the raw bytes as UTF-8, parses a JSONObject, looks up the service under
 * CommonProtocolDefines.JSON_SERVICE_NAME and passes it the parsed object. A missing name, an
 * unknown service, or any exception during parsing or service handling ends in a status-false JSON
 * reply built by sendError.
 */
package com.brameto.common.jsonservice;

import com.brameto.common.RequestHandler;
import com.brameto.common.business.CommonProtocolDefines;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.log.LogManager;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.json.JSONObject;

/**
 * Json Server 的请求处理器：把每条报文解析为JSONObject，按"ServiceName"交给注册的JsonService；
 * 无法解析或未注册的服务记录日志并回复JSON错误
 */
public abstract class CommonJsonServiceManager implements RequestHandler {
    protected static final Logger logger = Logger.getLogger(CommonJsonServiceManager.class);

    /**
     * Filled only through addJsonService; handleRequest reads from it on each request.
     */
    private final JsonServiceContainer container = new DefaultJsonServiceContainer();

    public void init() {
        initBaseJsonServices();
    }

    public abstract void initBaseJsonServices();

    public void addJsonService(String serviceName, JsonService jsonService) {
        container.addJsonService(serviceName, jsonService);
    }

    public void postInitProcess() {
        LogManager.LogDebug(logger, "CommonJsonServiceManager initialize successfully");
    }

    @Override
    public void handleRequest(Channel channel, Object request) {
        // Declared outside the try so the catch block can still echo the name; it stays null when
        // parsing fails before the lookup.
        String serviceName = null;
        try {
            // The request is assumed to be a byte array; any other type throws ClassCastException,
            // which the catch below turns into an error reply.
            String content = new String((byte[]) request, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(content);
            // With null as the default, a body lacking the key yields null, and the lookup below
            // is skipped instead of querying the container with null.
            serviceName = jsonObject.optString(CommonProtocolDefines.JSON_SERVICE_NAME, null);
            JsonService service = serviceName == null ? null : container.getJsonService(serviceName);
            if (service == null) {
                LogManager.LogError(logger, "Json Service not found : [" + serviceName + "]");
                sendError(channel, serviceName, "未找到请求服务");
                return;
            }
            // Exceptions thrown inside the service are also caught below and answered with an
            // error reply.
            service.handleRequest(channel, jsonObject);
        } catch (Exception ex) {
            LogManager.LogError(logger, "Handle Json Request error : " + ex.getMessage());
            // getMessage can be null, giving a message that ends in "null".
            sendError(channel, serviceName, "请求异常：" + ex.getMessage());
        }
    }

    /**
     * Replies with status false, the message and the service name; because ResponseUtil serializes
     * nulls, an unknown name still appears as a JSON null field. For example, ServiceName "foo"
     * with no registered service gets status false, "未找到请求服务" and ServiceName "foo".
     */
    private void sendError(Channel channel, String serviceName, String message) {
        Map<String, Object> response = ResponseUtil.CreateResponseMap(false, message);
        response.put(CommonProtocolDefines.JSON_SERVICE_NAME, serviceName);
        byte[] content = ResponseUtil.ToJson(response).getBytes(StandardCharsets.UTF_8);
        JsonChannelManager.getInstance().commitResponse(channel, content, false);
    }

    @Override
    public void onConnected(Channel channel) {
        // 连接由JsonProcessor登记到JsonChannelManager
    }

    @Override
    public void onDisconnected(Channel channel) {
        // 连接由JsonProcessor从JsonChannelManager中删除
    }
}
