/*
 * Serves POST endpoints for a user's messages through the shared DaoMessageUser instance: a paged
 * list, marking one message read, an unread count, deleting all of a user's messages, and deleting
 * one by id. Each handler first requires its id parameter to be non-empty and otherwise replies
 * with a failure at once, without touching the database. Every handler renders exactly one JSON
 * reply.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.common.ConstManager;
import com.brameto.server.wcsclient.models.DaoMessageUser;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class MessageUserHttpService extends BaseHttpService {

    public final static String NAME = "message_user";

    /**
     * 获取用户消息
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "get_user_message", Method = "POST")
    public void GetUserMessage(Channel ch, Map<String, Object> content, HttpRequest request) {
        // When the request leaves these out, 25 rows per page and page 1 are used.
        int pageSize = getIntegerByParam(content, "pageSize", 25);
        int currentPage = getIntegerByParam(content, "currentPage", 1);
        String userId = getStringByParam(content, "userId");
        DbPageData data;
        Map<String, Object> responseParam;
        if (StringUtil.isNull(userId)) {
            responseParam = ResponseUtil.CreateResponseMap(false, "用户Id不能为空!");
            renderJson(ch, responseParam, request);
            return;
        }
        Map<String, ParamBean> map = new HashMap<>();
        map.put("user_id", new ParamBean(userId));

        // The total is counted with the same user_id filter and passed into the paged query, so
        // the paging total matches the filtered rows.
        int count = DaoMessageUser.GetInstance().GetCountByCondition(map, null, null, null);

        // The page object is put into the reply under "data" as the DAO returns it.
        data = DaoMessageUser.GetInstance().GetDataByPage(pageSize, currentPage, count, map, null, null, null, null, false);
        responseParam = ResponseUtil.CreateResponseMap(true, "获取用户消息成功!");
        responseParam.put("data", data);
        renderJson(ch, responseParam, request);

    }

    /**
     * 更新消息状态
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "update_message_status", Method = "POST")
    public void UpdateMessageStatus(Channel ch, Map<String, Object> content, HttpRequest request) {

        String messageId = getStringByParam(content, "messageId");
        Map<String, Object> responseParam;
        if (StringUtil.isNull(messageId)) {
            responseParam = ResponseUtil.CreateResponseMap(false, "用户Id不能为空!");
            renderJson(ch, responseParam, request);
            return;
        }
        Map<String, ParamBean> bean = new HashMap<>();
        // Only mes_status is written, set to the read constant. The row is chosen by message id,
        // not by user.
        bean.put("mes_status", new ParamBean(ConstManager.CONST_VALUE_MESSAGE_STATUS_READ));
        int result = DaoMessageUser.GetInstance().UpdateDataById(bean, messageId);
        // An update count of 0, as for an id that matches no row, gives the failure reply.
        if (result > 0) {
            responseParam = ResponseUtil.CreateResponseMap(true, "消息状态更新成功!");
        } else {
            responseParam = ResponseUtil.CreateResponseMap(false, "消息状态更新失败!");
        }
        renderJson(ch, responseParam, request);


    }


    /**
     * 获取未读消息
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "get_no_read_count", Method = "POST")
    public void GetNoReadCount(Channel ch, Map<String, Object> content, HttpRequest request) {
        String userId = getStringByParam(content, "userId");
        Map<String, Object> responseParam;
        if (StringUtil.isNull(userId)) {
            responseParam = ResponseUtil.CreateResponseMap(false, "用户Id不能为空!");
            renderJson(ch, responseParam, request);
            return;
        }
        Map<String, ParamBean> maps = new HashMap<>();
        // The count matches both the unread status and the user, so messages of other users or
        // already-read ones are excluded.
        maps.put("mes_status", new ParamBean(ConstManager.CONST_VALUE_MESSAGE_STATUS_NOREAD));
        maps.put("user_id", new ParamBean(userId));
        int noRead = DaoMessageUser.GetInstance().GetCountByCondition(maps, null, null, null);

        responseParam = ResponseUtil.CreateResponseMap(true, "未读信息数量获取成功!");
        // The reply carries the count as returned by the DAO. Here no branch tells a failed count
        // apart from zero.
        responseParam.put("noRead", noRead);
        renderJson(ch, responseParam, request);
    }


    /**
     * 清空用户消息
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "truncation", Method = "POST")
    public void TruncationMessage(Channel ch, Map<String, Object> content, HttpRequest request) {
        String userId = getStringByParam(content, "userId");
        Map<String, Object> responseParam;
        if (StringUtil.isNull(userId)) {
            responseParam = ResponseUtil.CreateResponseMap(false, "用户Id不能为空!");
            renderJson(ch, responseParam, request);
            return;
        }
        Map<String, ParamBean> maps = new HashMap<>();
        maps.put("user_id", new ParamBean(userId));
        // The delete's return value is ignored. Success is decided by counting again with the same
        // user_id filter.
        DaoMessageUser.GetInstance().DeleteDataInfoByCondition(maps, null, null, null, null);

        int row = DaoMessageUser.GetInstance().GetCountByCondition(maps, null, null, null);
        // Zero remaining rows means success, so a user with no messages to begin with also gets
        // "清空成功!".
        if (row == 0) {
            responseParam = ResponseUtil.CreateResponseMap(true, "清空成功!");
        } else {
            responseParam = ResponseUtil.CreateResponseMap(false, "清空失败!");
        }
        renderJson(ch, responseParam, request);
    }

    /**
     * 删除消息
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "delete_message_by_id", Method = "POST")
    public void DeleteDataInfoById(Channel ch, Map<String, Object> content, HttpRequest request) {
        Map<String, Object> responseParam;
        String messageId = getStringByParam(content, "messageId");
        if (StringUtil.isNull(messageId)) {
            responseParam = ResponseUtil.CreateResponseMap(false, "消息Id不能为空!");
            renderJson(ch, responseParam, request);
            return;
        }
        // The row count from deleting by id decides the reply. An id that matches nothing returns
        // 0 and gives "删除失败!".
        int row = DaoMessageUser.GetInstance().DeleteDataInfoById(messageId);
        if (row > 0) {
            responseParam = ResponseUtil.CreateResponseMap(true, "删除成功!");
        } else {
            responseParam = ResponseUtil.CreateResponseMap(false, "删除失败!");
        }
        renderJson(ch, responseParam, request);
    }
}
