/*
 * Handles table requests that arrive on the JSON server. It reads the Command field, runs it
 * through TableUtil.Execute with the whole request converted to a map as the body, tags the result
 * with this service's name and the command, and writes the JSON text back on the same channel.
 */
package com.brameto.server.wcsclient.services.sys.json;

import com.brameto.common.business.CommonProtocolDefines;
import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.jsonservice.JsonService;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;
import com.brameto.server.wcsclient.services.utils.TableUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.json.JSONObject;

/**
 * 数据表JSON服务：{"ServiceName":"table","Command":"query|add|update|delete|clear","table":键,...}，
 * 结果以JSON回复到请求的通道
 */
public class TableJsonService implements JsonService {

    public final static String NAME = "table";

    @Override
    public void handleRequest(Channel channel, Object message) {
        JSONObject jsonObject = (JSONObject) message;
        // optString returns an empty string when Command is missing, so Execute replies with its
        // unknown-operation error rather than throwing.
        Map<String, Object> response = TableUtil.Execute(jsonObject.optString("Command"), jsonObject.toMap());
        response.put(CommonProtocolDefines.JSON_SERVICE_NAME, NAME);
        // Echoes the command, as an empty string if the request had none.
        response.put("Command", jsonObject.optString("Command"));

        byte[] content = ResponseUtil.ToJson(response).getBytes(StandardCharsets.UTF_8);
        JsonChannelManager.getInstance().commitResponse(channel, content, false);
    }
}
