/*
 * Holds the string codes A101 through A501 that name user actions. The digit after "A" groups the
 * codes by area: panels, user info, roles, users and network. The last digits number the actions
 * within each area, as the Chinese comments beside each constant describe.
 */
package com.brameto.server.wcsclient.common.constants;

/**
 * Only static final String fields; nothing here is instantiated or computed.
 */
public class ActionConstants {

	//面板管理
	//查询
	public static final String ACTION_PANEL_CONTROL_QUERY = "A101";
	//新增灯/面板
	public static final String ACTION_PANEL_CONTROL_ADD = "A102";
	//清空通道
	public static final String ACTION_PANEL_CONTROL_CLEAR = "A103";
	//删除
	public static final String ACTION_PANEL_CONTROL_DELETE = "A104";
	//修改
	public static final String ACTION_PANEL_CONTROL_UPDATE = "A105";
	//导入
	public static final String ACTION_PANEL_CONTROL_IMPORT = "A106";
	//导出
	public static final String ACTION_PANEL_CONTROL_EXPORT = "A107";

	//用户信息
	//修改用户信息
	public static final String ACTION_USER_INFO_UPDATE_INFO = "A201";
	//修改用户密码
	public static final String ACTION_USER_INFO_UPDATE_PASSWORD = "A202";

	//角色管理
	//配置角色菜单
	public static final String ACTION_ROLES_SET_MENU = "A301";
	//配置角色权限
	public static final String ACTION_ROLES_SET_ACTION = "A302";
	//配置角色消息类型
	public static final String ACTION_ROLES_SET_MESSAGE = "A303";
	
	//用户管理
	//配置用户角色
	public static final String ACTION_USERS_SET_ROLE = "A401";

	//网络模块
	//执行控制命令
	public static final String ACTION_NETWORK_SEND = "A501";
}
