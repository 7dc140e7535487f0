/*
 * Serves user-account handlers: reading a user together with their roles, replacing a user's role
 * set, changing the password, reading a profile without its password, and updating allowed profile
 * columns. Reads go through DaoUser and DaoRole; writes go through DaoUser.UpdateDataById or
 * ServiceUser.setSysRoleUser. The user key differs by handler: get_role reads id, set_role reads
 * userId, and the password and info handlers read workerNumber. Each handler replies once through
 * renderJson and returns early after a failure reply when required input is missing.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.log.LogManager;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.actions.ServiceUser;
import com.brameto.server.wcsclient.models.DaoRole;
import com.brameto.server.wcsclient.models.DaoUser;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;
import com.brameto.server.wcsclient.services.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class UserHttpService extends BaseHttpService {

	public static final String NAME = "user_sys";

	private final static Logger				logger				= Logger.getLogger(UserHttpService.class);

	/**
	 * Whitelist for SetUserInfo: only body keys equal to one of these eight DaoUser column names
	 * reach the update, and COLUMN_USER_PASSWORD is not among them.
	 */
	private final static List<String>		USER_INFO_COLUMNS	= Arrays.asList(DaoUser.COLUMN_USER_ID, DaoUser.COLUMN_USER_NAME,
			DaoUser.COLUMN_USER_GROUP, DaoUser.COLUMN_DISCRIPTION, DaoUser.COLUMN_USER_PHONE, DaoUser.COLUMN_USER_SEX,
			DaoUser.COLUMN_USER_POSITION, DaoUser.COLUMN_STATUS);

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "get_role", Method = "POST")
	public void GetRole(Channel channel, Map<String, Object> body, HttpRequest request) {

		// The same value filters DaoUser by its id column and is then passed as userId to
		// DaoRole.listSysUserRole.
		String id = getStringByParam(body, "id");

		if (StringUtil.isNull(id)) {

			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "用户Id为空");

			renderJson(channel, result, request);
			return;
		}

		Map<String, Object> result;
		try {
			
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("id", new ParamBean(id));
			
			// Both queries sit inside the try, so an exception from either, or from calling
			// getRows on their results, becomes a failure reply with the exception message.
			Result table = DaoUser.GetInstance().GetAllData(param, null, null, null, null, false);

			param = new HashMap<String, ParamBean>();
			param.put("userId", new ParamBean(id));
			
			Result roleList = DaoRole.GetInstance().listSysUserRole(param);
			
			result = ResponseUtil.CreateResponseMap(true, "获取角色成功!");

			result.put("successful", true);

			// user holds the full rows array of the match, not a single object.
			result.put("user", table.getRows());

			result.put("roleList", roleList.getRows());

		}
		catch (Exception e) {
			result = ResponseUtil.CreateResponseMap(false, "发生错误：" + e.getMessage());
		}

		renderJson(channel, result, request);
	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_role", Method = "POST")
	public void SetRole(Channel channel, Map<String, Object> body, HttpRequest request) {
		
		// A missing or empty roleIdArray leaves sysRoleUserList empty, and that empty list is
		// still passed to setSysRoleUser; role ids are not filtered for empty values.
		String[] roleIdArray = (String[])getArrayByParam(body, "roleIdArray", TypeUtil.STRING_ARRAY_TYPE);
		
		String userId = getStringByParam(body, "userId");
		
		// creator comes from its own body key here, whereas the role handlers take it from userId.
		String creator = getStringByParam(body, "creator");

		if (StringUtil.isNull(userId)) {
			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "用户Id为空");
			renderJson(channel, result, request);
			return ;
		}
		
		List<Map<String, ParamBean>> sysRoleUserList = new ArrayList<Map<String, ParamBean>>();
		
		if (roleIdArray != null && roleIdArray.length > 0) {
			
			for (String roleIdStr : roleIdArray) {
				
				Map<String, ParamBean> roleUser = new HashMap<String, ParamBean>();
				roleUser.put("role_id",  new ParamBean(roleIdStr));
				roleUser.put("user_id", new ParamBean(userId));
				roleUser.put("create_time", new ParamBean(StringUtil.getDateNow(), 2));
				roleUser.put("creator", new ParamBean(creator));
				
				sysRoleUserList.add(roleUser);
			}

		}
		
		Map<String, Object> result = null;
		try {
			ServiceUser.GetInstance().setSysRoleUser(userId, sysRoleUserList);
			result = ResponseUtil.CreateResponseMap(true, "设置用户角色成功");
		}
		catch (Exception ex) {
			result = ResponseUtil.CreateResponseMap(false, "设置用户角色发生异常");
			
			LogManager.LogError(logger, "设置用户角色异常" + ex.getMessage());
		}
		
		renderJson(channel, result, request);
	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_password", Method = "POST")
	public void SetPassword(Channel channel, Map<String, Object> body, HttpRequest request) {

		// workerNumber is used as the id passed to UpdateDataById, and both it and the password
		// must pass StringUtil.isNull before any update runs.
		String userId = getStringByParam(body, "workerNumber");

		String password = getStringByParam(body, "password");

		if (StringUtil.isNull(userId) || StringUtil.isNull(password)) {

			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "用户Id或者密码为空");

			renderJson(channel, result, request);

			return;

		}

		Map<String, ParamBean> maps = new HashMap<String, ParamBean>();

		maps.put("user_password", new ParamBean(password));

		// Success is decided only by the returned row count: a count above zero is success, and
		// zero means no row matched the id.
		int row = DaoUser.GetInstance().UpdateDataById(maps, userId);

		Map<String, Object> result;

		if (row > 0) {
			result = ResponseUtil.CreateResponseMap(true, "修改密码成功");
		}
		else {
			result = ResponseUtil.CreateResponseMap(false, "修改密码失败");
		}

		renderJson(channel, result, request);

	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "get_user_info", Method = "POST")
	public void GetUserInfo(Channel channel, Map<String, Object> body, HttpRequest request) {

		String userId = getStringByParam(body, "workerNumber");

		// 查询数据
		Map<String, ParamBean> maps = new HashMap<String, ParamBean>();

		maps.put("user_id", new ParamBean(userId));

		// The paged query is filtered on user_id, and only the first row of the returned page data
		// is used below.
		DbPageData page = DaoUser.GetInstance().GetDataByPage(0, 1, 1, maps, null, null, null, null, false);

		if (page.getRowCount() < 1) {
			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "未获取到用户信息");
			renderJson(channel, result, request);
			return;

		}

		Map<String, Object>[] table = page.getPageData();

		// getPageData is checked for null separately, because a positive row count alone does not
		// guarantee the array.
		if (table == null) {
			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "未获取到用户信息");

			renderJson(channel, result, request);
			return;
		}

		// remove changes the row map held in the page, so the password column never reaches the
		// reply map.
		Map<String, Object> userInfo = table[0];
		// 密码不返回给客户端
		userInfo.remove(DaoUser.COLUMN_USER_PASSWORD);

		Map<String, Object> result = ResponseUtil.CreateResponseMap(true, "获取信息成功");

		result.put("userInfo", userInfo);

		renderJson(channel, result, request);
	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_user_info", Method = "POST")
	public void SetUserInfo(Channel channel, Map<String, Object> body, HttpRequest request) {

		String userId = getStringByParam(body, "workerNumber");
		// Handles userInfo from the body as a String-to-Object map, and a null result ends the
		// request with a failure reply.
		Map<String, Object> userInfo = getMapByParam(body, "userInfo", TypeUtil.STRING_MAP_OBJECT_TYPE);

		if (userInfo == null) {
			Map<String, Object> result = ResponseUtil.CreateResponseMap(false, "未获取到用户信息");

			renderJson(channel, result, request);
			return;
		}

		Map<String, ParamBean> params = new HashMap<String, ParamBean>();

		// Unknown keys, and any key equal to COLUMN_USER_PASSWORD, are dropped, so a body holding
		// only such keys leaves params empty.
		for (String key : userInfo.keySet()) {
			// 只修改用户信息列，列名会写入SQL；密码由set_password修改
			if (USER_INFO_COLUMNS.contains(key)) {
				params.put(key, new ParamBean(userInfo.get(key)));
			}
		}

		// An empty params map is still sent to UpdateDataById, and the reply depends only on
		// whether the returned row count is above zero.
		int row = DaoUser.GetInstance().UpdateDataById(params, userId);

		Map<String, Object> result;

		if (row > 0) {
			result = ResponseUtil.CreateResponseMap(true, "修改成功");
		}
		else {
			result = ResponseUtil.CreateResponseMap(false, "修改失败");
		}

		renderJson(channel, result, request);
	}
}
