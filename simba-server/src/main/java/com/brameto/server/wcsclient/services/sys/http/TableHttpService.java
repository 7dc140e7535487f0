/*
 * Exposes the data-table operations over HTTP. Each annotated method is bound to a POST URL named
 * by a TableUtil command constant, passes the request body map straight to the matching TableUtil
 * method, and renders the returned response map as JSON on the channel. The service keeps no
 * state; table lookup, validation and messages all come from TableUtil.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.server.wcsclient.services.utils.TableUtil;

import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

/**
 * 数据表HTTP服务：/table/query|add|update|delete|clear，body中的table为GlobalParam.databases的注册键
 */
public class TableHttpService extends BaseHttpService {

    /**
     * Same text as TableJsonService.NAME, so both transports use the name "table".
     */
    public final static String NAME = "table";

    @IHttpRequest(Url = TableUtil.COMMAND_QUERY, Method = "POST")
    public void Query(Channel ch, Map<String, Object> content, HttpRequest request) {
        // Failures come back from TableUtil as maps with status false and are rendered the same
        // way as successful results.
        renderJson(ch, TableUtil.Query(content), request);
    }

    @IHttpRequest(Url = TableUtil.COMMAND_ADD, Method = "POST")
    public void Add(Channel ch, Map<String, Object> content, HttpRequest request) {
        renderJson(ch, TableUtil.Add(content), request);
    }

    @IHttpRequest(Url = TableUtil.COMMAND_UPDATE, Method = "POST")
    public void Update(Channel ch, Map<String, Object> content, HttpRequest request) {
        renderJson(ch, TableUtil.Update(content), request);
    }

    @IHttpRequest(Url = TableUtil.COMMAND_DELETE, Method = "POST")
    public void Delete(Channel ch, Map<String, Object> content, HttpRequest request) {
        renderJson(ch, TableUtil.Delete(content), request);
    }

    @IHttpRequest(Url = TableUtil.COMMAND_CLEAR, Method = "POST")
    public void Clear(Channel ch, Map<String, Object> content, HttpRequest request) {
        renderJson(ch, TableUtil.Clear(content), request);
    }
}
