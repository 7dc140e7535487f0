/*
 * Serves login and logout. LoginIn runs a fixed sequence. It rejects an empty work number or
 * password, then counts user rows whose user_id and user_password match and fetches the first
 * matching row. It checks the user status and stamps last_login_time. It then loads the user's
 * roles, the menus and action codes for those roles, writes a login-log row, and returns it all
 * without the password column. Any exception on this path becomes a failure reply with the
 * exception message. LoginOut does nothing on the server and always replies success.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.actions.ServiceMenu;
import com.brameto.server.wcsclient.common.ConstManager;
import com.brameto.server.wcsclient.models.DaoAction;
import com.brameto.server.wcsclient.models.DaoLoginLog;
import com.brameto.server.wcsclient.models.DaoRole;
import com.brameto.server.wcsclient.models.DaoUser;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class LoginHttpService extends BaseHttpService {

    public final static String NAME = "login";

    /**
     * 登录
     *
     * @param ch
     * @param content
     */


    @IHttpRequest(Url = "login_in", Method = "POST")
    public void LoginIn(Channel ch, Map<String, Object> content, HttpRequest request) {
        // Each early return renders its own reply. The remaining paths, normal completion and the
        // catch block, only assign this map, and it is rendered once at the end.
        Map<String, Object> responseParam;
        try {
            String workerNumber = getStringByParam(content, "workerNumber");
            String password = getStringByParam(content, "password");
            String ip = getStringByParam(content, "ip");
            String browser = getStringByParam(content, "browser");
            Map<String, ParamBean> maps;
            // Checked before any database call, so a blank field never reaches DaoUser.
            if (StringUtil.isNull(workerNumber) || StringUtil.isNull(password)) {
                responseParam = ResponseUtil.CreateResponseMap(false, "用户名和密码不能为空!");
                renderJson(ch, responseParam, request);
                return;
            }

            maps = new HashMap<>();
            maps.put("user_id", new ParamBean(workerNumber));
            maps.put("user_password", new ParamBean(password));
            // The same filter map is used for the count and for the fetch below. A negative count
            // is read as a connection failure and zero as a wrong work number or password. For
            // example, a count of -1 gives "数据库连接失败!".
            int rowCount = DaoUser.GetInstance().GetCountByCondition(
                    maps,
                    null,
                    null,
                    null);
            if (rowCount < 0) {
                responseParam = ResponseUtil.CreateResponseMap(false, "数据库连接失败!");
                renderJson(ch, responseParam, request);
                return;
            } else if (rowCount == 0) {
                responseParam = ResponseUtil.CreateResponseMap(false, "工号或密码错误!");
                renderJson(ch, responseParam, request);
                return;
            }
            //验证结果无误 把用户信息取出
            //获得用户信息
            DbPageData data = DaoUser.GetInstance().GetDataByPage(
                    0,
                    1,
                    1,
                    maps,
                    null,
                    null,
                    null,
                    null,
                    false);
            Map[] table = data.getPageData();

            // The status is compared by its string form with the invalid-status constant only. Any
            // other value lets the login go on.
            if (table[0].get("user_status").toString().equals(ConstManager.CONST_VALUE_USER_STATUS_INVALID)) {
                responseParam = ResponseUtil.CreateResponseMap(false, "工号未激活!");
                renderJson(ch, responseParam, request);
                return;
            }
            //update time
            maps.clear();
            // The map is cleared first, so it now holds update values instead of the login filter.
            // login_time below is built the same way with the second argument 2.
            maps.put("last_login_time",
                    new ParamBean(StringUtil.getDateNow(),
                            2));
            // The update is keyed by the row's id column, not by the work number stored in
            // user_id.
            DaoUser.GetInstance().UpdateDataById(maps,
                    table[0].get(DaoUser.COLUMN_ID).toString());
            //get role
            Map<String, Object> param = new HashMap<>();
            param.put("userId", table[0].get(DaoUser.COLUMN_ID));

            Map[] roleList = DaoRole.GetInstance().listSysRoleByUserId(param).getRows();
            // A user with no roles is rejected here. last_login_time has already been updated by
            // this point, while no login-log row is written.
            if (roleList == null || roleList.length == 0) {
                responseParam = ResponseUtil.CreateResponseMap(false, "用户尚未分配角色!");
                renderJson(ch, responseParam, request);
                return;
            }
            //get menu data
            List<String> roleIdList = new ArrayList<>();
            // Role ids are turned into strings, and this one param map is passed to both the menu
            // lookup and the action-code lookup.
            for (Map sysRole : roleList) {
                roleIdList.add(sysRole.get(DaoRole.COLUMN_ID).toString());
            }
            param = new HashMap<>();
            param.put("roleIdList", roleIdList);
            List<Map<String, Object>> menuList = ServiceMenu.GetInstance()
                    .listSysRoleMenu(param);
            //get action data
            Map[] actionCodeList = DaoAction.GetInstance().listSysRoleActionCode(param).getRows();
            // 记录登录日志
            Map<String, ParamBean> loginLog = new HashMap<>();
            // The log row stores the row id as user_id and the work number as username, together
            // with the ip and browser sent by the client.
            loginLog.put("user_id", new ParamBean(table[0].get(DaoUser.COLUMN_ID)));
            loginLog.put("username", new ParamBean(table[0].get("user_id")));
            loginLog.put("login_ip", new ParamBean(ip));
            loginLog.put("browser_info", new ParamBean(browser));
            loginLog.put("login_time",
                    new ParamBean(StringUtil.getDateNow(),
                            2));
            // The insert result is not checked, so a failed log write does not block the login.
            DaoLoginLog.GetInstance().AddNewDataInfo(loginLog);

            responseParam = ResponseUtil.CreateResponseMap(true, "登陆成功!");
            // 密码不返回给客户端
            table[0].remove(DaoUser.COLUMN_USER_PASSWORD);
            responseParam.put("userInfo", table);
            responseParam.put("roleList", roleList);
            responseParam.put("menuList", menuList);
            responseParam.put("actionCodeList", actionCodeList);


        } catch (Exception e) {
            // Any exception thrown after the request fields are read ends here with its message,
            // so partial steps already done, such as the login-time update, are not undone.
            responseParam = ResponseUtil.CreateResponseMap(false,
                    "发生错误：" + e.getMessage());
        }
        renderJson(ch, responseParam, request);
    }

    /**
     * 退出登录
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "login_out")
    public void LoginOut(Channel ch, Map<String, Object> content, HttpRequest request) {
        // The handler has no Method attribute and does no server-side work: no session or log
        // change, just a fixed success reply.
        renderJson(ch, ResponseUtil.CreateResponseMap(true, "退出成功!"), request);
    }


}
