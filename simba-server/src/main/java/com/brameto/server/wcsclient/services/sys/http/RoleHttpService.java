/*
 * Serves HTTP handlers for a role's permissions over menus, actions and messages. The three read
 * handlers take roleId from the POST body and ask the ServiceMenu, ServiceAction or ServiceMessage
 * singleton for that role's list. They return it under menuList, actionList or messageList. The
 * three write handlers turn a submitted array into per-row maps holding role_id, the item key,
 * create_time and creator, then hand the whole list with currentRoleId to the matching service's
 * set method. Each handler replies once through renderJson, with a map from
 * ResponseUtil.CreateResponseMap.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.log.LogManager;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.actions.ServiceAction;
import com.brameto.server.wcsclient.actions.ServiceMenu;
import com.brameto.server.wcsclient.actions.ServiceMessage;
import com.brameto.server.wcsclient.models.DaoMenu;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;
import com.brameto.server.wcsclient.services.utils.TypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class RoleHttpService extends BaseHttpService {

	public final static String NAME = "role_sys";
	
	private final static Logger logger = Logger
			.getLogger(RoleHttpService.class);
		
	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "sys_menu_role_info", Method = "POST")
	public void GetSysMenuRoleTreeInfo(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		// responseParam is assigned in both the try and the catch, so renderJson always receives a
		// map. Any exception, including one thrown while reading roleId, becomes a failure reply
		// that carries the exception message instead of propagating.
		Map<String, Object> responseParam = null;
		try {

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("roleId", getStringByParam(body, "roleId"));
			
			// The menu and action services take plain Object values keyed roleId, while the
			// message service below takes ParamBean-wrapped values, so the map type must match the
			// service being called.
			List<Map<String, Object>> menuList = ServiceMenu.GetInstance().listSysMenuRoleTreeInfo(param);
			
			responseParam = ResponseUtil.CreateResponseMap(true, "获取菜单列表成功!");
			responseParam.put("menuList", menuList);
		} catch (Exception e) {
			responseParam = ResponseUtil.CreateResponseMap(false, "发生错误：" + e.getMessage());
		}
		
		renderJson(channel, responseParam, request);
		
	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "sys_action_role_info", Method = "POST")
	public void GetSysActionRoleTreeInfo(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		Map<String, Object> responseParam = null;
		try {

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("roleId", getStringByParam(body, "roleId"));
			
			List<Map<String, Object>> actionList = ServiceAction.GetInstance().listSysActionRoleTreeInfo(param);
			
			responseParam = ResponseUtil.CreateResponseMap(true, "获取权限列表成功!");
			responseParam.put("actionList", actionList);
		} catch (Exception e) {
			responseParam = ResponseUtil.CreateResponseMap(false, "发生错误：" + e.getMessage());
		}
		
		renderJson(channel, responseParam, request);
	}	

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "sys_message_role_info", Method = "POST")
	public void GetSysMessageRoleTreeInfo(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		Map<String, Object> responseParam = null;
		try {
			// Unlike the two handlers above, the roleId is wrapped in ParamBean because
			// listSysMessageRoleTreeInfo takes a Map of ParamBean.
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("roleId", new ParamBean(getStringByParam(body, "roleId")));
			
			List<Map<String, Object>> messageList = ServiceMessage.GetInstance().listSysMessageRoleTreeInfo(param);
			
			responseParam = ResponseUtil.CreateResponseMap(true, "获取消息权限列表成功!");
			responseParam.put("messageList", messageList);
		} catch (Exception e) {
			responseParam = ResponseUtil.CreateResponseMap(false, "发生错误：" + e.getMessage());
		}
		
		renderJson(channel, responseParam, request);
	}	
	
	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_role_menu", Method = "POST")
	public void SetSysRoleMenu(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		// In the write handlers, reading the body and building rows happen outside the try, so
		// only a failure inside the service call is turned into the error reply and logged.
		String currentRoleId = getStringByParam(body, "currentRoleId");
		
		List<Map<String, ParamBean>> roleMenuList = new ArrayList<Map<String,ParamBean>>();
		
		String [] menuNameArray = (String[])getArrayByParam(body, "menuNameArray", TypeUtil.STRING_ARRAY_TYPE);

		// Each entry is matched against DaoMenu's menu_id, and the row's COLUMN_ID value is stored
		// rather than the submitted string. Entries with no matching row are dropped without
		// notice: with ["a","x"] where only "a" exists, one row map results. When several rows
		// match, only the first is used.
		for (String menuId : menuNameArray) {
			
			Map<String, ParamBean> param = new HashMap<String, ParamBean>();
			param.put("menu_id", new ParamBean(menuId));
			Result menuRet = DaoMenu.GetInstance().GetAllData(param, null, null, null, null, false);
			
			if (menuRet != null && menuRet.getRowCount() > 0) {
				
				String menuRowId = menuRet.getRows()[0].get(DaoMenu.COLUMN_ID).toString();
				
				// The row id is converted with toString before this check, so the check filters
				// ids that StringUtil.isNull rejects, not a missing column value.
				if (!StringUtil.isNull(menuRowId)) {
					
					Map<String, ParamBean> setParam = new HashMap<String, ParamBean>();
					
					setParam.put("role_id", new ParamBean(currentRoleId));
					setParam.put("menu_id", new ParamBean(menuRowId));
					// getDateNow is called once per row, and creator is read again from the body's
					// userId for each row, giving the same value every time.
					setParam.put("create_time", new ParamBean(StringUtil.getDateNow(), 2));
					setParam.put("creator", new ParamBean(getStringByParam(body, "userId")));
					
					roleMenuList.add(setParam);
				}
			}
		}
		
		Map<String, Object> result = null;
		try {
			// The list goes to the service in one call together with the role id. An empty list is
			// still passed, so the result for a role with no menus depends on setSysRoleMenu.
			ServiceMenu.GetInstance().setSysRoleMenu(currentRoleId, roleMenuList);
			result = ResponseUtil.CreateResponseMap(true, "设置角色菜单权限成功");
		} catch (Exception ex) {
			// The client gets a fixed failure message, and the exception text goes only to the
			// log, unlike the read handlers, which echo it.
			result = ResponseUtil.CreateResponseMap(false, "设置角色菜单权限发生异常");
			
			LogManager.LogError(logger, "角色菜单权限异常" + ex.getMessage());
		}
		
		renderJson(channel, result, request);
		
	}
	
	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_role_action", Method = "POST")
	public void SetSysRoleAction(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		String currentRoleId = getStringByParam(body, "currentRoleId");
		
		List<Map<String, ParamBean>> roleActionList = new ArrayList<Map<String,ParamBean>>();
		
		String [] actionCodeArray = (String[])getArrayByParam(body, "actionCodeArray", TypeUtil.STRING_ARRAY_TYPE);

		// Action codes are stored as given, with no lookup; entries rejected by StringUtil.isNull
		// are skipped, so ["A","","B"] yields two rows.
		for (String actionCode : actionCodeArray) {
			
			if (!StringUtil.isNull(actionCode)) {
				
				Map<String, ParamBean> setParam = new HashMap<String, ParamBean>();
				
				setParam.put("role_id", new ParamBean(currentRoleId));
				setParam.put("action_code", new ParamBean(actionCode));
				setParam.put("create_time", new ParamBean(StringUtil.getDateNow(), 2));
				setParam.put("creator", new ParamBean(getStringByParam(body, "userId")));
				
				roleActionList.add(setParam);
				
			}
		}
		
		Map<String, Object> result = null;
		try {
			ServiceAction.GetInstance().setSysRoleAction(currentRoleId, roleActionList);
			result = ResponseUtil.CreateResponseMap(true, "设置角色功能权限成功");
		} catch (Exception ex) {
			result = ResponseUtil.CreateResponseMap(false, "设置角色功能权限发生异常");
			
			LogManager.LogError(logger, "角色功能权限异常" + ex.getMessage());
		}
		
		renderJson(channel, result, request);	
	}

	@SuppressWarnings("unchecked")
	@IHttpRequest(Url = "set_role_message", Method = "POST")
	public void SetSysRoleMessage(Channel channel,
			Map<String, Object> body, HttpRequest request) {
		
		String currentRoleId = getStringByParam(body, "currentRoleId");
		
		List<Map<String, ParamBean>> roleMessageList = new ArrayList<Map<String,ParamBean>>();
		
		String [] messageIdArray = (String[])getArrayByParam(body, "messageIdArray", TypeUtil.STRING_ARRAY_TYPE);

		// Message ids are stored under the type_id column without lookup, and empty entries are
		// skipped as in SetSysRoleAction.
		for (String messageId : messageIdArray) {
			
			if (!StringUtil.isNull(messageId)) {
				
				Map<String, ParamBean> setParam = new HashMap<String, ParamBean>();
				
				setParam.put("role_id", new ParamBean(currentRoleId));
				setParam.put("type_id", new ParamBean(messageId));
				setParam.put("create_time", new ParamBean(StringUtil.getDateNow(), 2));
				setParam.put("creator", new ParamBean(getStringByParam(body, "userId")));
				
				roleMessageList.add(setParam);
				
			}
		}
		
		Map<String, Object> result = null;
		try {
			// Failure handling matches the other write handlers: a fixed message to the client and
			// the exception text to the log.
			ServiceMessage.GetInstance().setSysRoleMessage(currentRoleId, roleMessageList);
			result = ResponseUtil.CreateResponseMap(true, "设置角色消息权限成功");
		} catch (Exception ex) {
			result = ResponseUtil.CreateResponseMap(false, "设置角色消息权限发生异常");
			
			LogManager.LogError(logger, "角色消息权限异常" + ex.getMessage());
		}
		
		renderJson(channel, result, request);	
	}

}
