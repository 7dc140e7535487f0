package com.brameto.server.wcsclient.common.constants;

/**
 * 模块项目默认信息
 */
public class ModuleConstants {

	//一级菜单
	//工站管理
	public static final String MODULE_NAME_BEGIN = "Begin";
	//监控变量
	public static final String MODULE_NAME_MONITOR = "Monitor";
	//网络切换
	public static final String MODULE_NAME_NETWORK = "NetWork";
	//关于模块
	public static final String MODULE_NAME_ABOUT = "About";
	//工具模块
	public static final String MODULE_NAME_TOOLS = "Tools";
	//用户管理
	public static final String MODULE_NAME_USER_MANAGE = "UserManage";

	
	//二级菜单
	//主界面日志
	public static final String MODULE_NAME_MAIN_LOG = "MainLog";
	//设置
	public static final String MODULE_NAME_SETTING = "Setting";
	//开启方式
	public static final String MODULE_NAME_OPEN_TYPE = "OpenType";
	//排版方式
	public static final String MODULE_NAME_RANK_STYLE = "RankStyle";
	//开启窗口
	public static final String MODULE_NAME_OPEN_WINDOW = "OpenWindow";
	//开启工站
	public static final String MODULE_NAME_OPEN_PANEL = "OpenPanel";
	//工站顺序排版
	public static final String MODULE_NAME_ORDER_RANK = "OrderRank";
	//工站居中排列
	public static final String MODULE_NAME_CENTER_RANK = "CenterRank";
	//关闭
	public static final String MODULE_NAME_CLOSE = "Close";
	//工站顺序设置
	public static final String MODULE_NAME_SERVER_INFO = "ServerInfo";
	//监控中心
	public static final String MODULE_NAME_MONITOR_CENTER = "Machine";	
	//顺序控制
	public static final String MODULE_NAME_SORT_CONTROL = "SortControl";
	//网络连接设置
	public static final String MODULE_NAME_LINK_LIST = "LinkList";
	
	//三级菜单
	//加入监控
	public static final String MODULE_NAME_LINK_MANAGE = "LinkManage";
   	//文件加密
	public static final String MODULE_NAME_ENCRYPTION = "Encryption";
	//telnet控制
	public static final String MODULE_NAME_TELNET_CONTROL = "TelnetControl";
	//服务器诊断
	public static final String MODULE_NAME_SERVER_DIAGNOSIS = "ServerDiagnosis";
	//流程图
	public static final String MODULE_NAME_SORT_PICTURE = "SortPicture";
	
   	//用户管理子菜单
	//用户列表
	public static final String MODULE_NAME_USERS = "Users";
	//角色管理
	public static final String MODULE_NAME_ROLES = "Roles";
	//消息管理
	public static final String MODULE_NAME_MESSAGE_MANAGE = "MessageManage";
	//消息中心
	public static final String MODULE_NAME_MESSAGE = "Message";
	//消息类型管理
	public static final String MODULE_NAME_MESSAGE_TYPE = "MessageType";
	

	//业务模块
	//我的关注
	public static final String MODULE_NAME_ABOUT_ME = "AboutMe";
	//我的待办
	public static final String MODULE_NAME_SERVICE = "Service";
	//用户信息
	public static final String MODULE_NAME_USER_INFO = "UserInfo";
	//密码设置
	public static final String MODULE_NAME_USER_PASSWORD = "UserPassword";
	//消息规则设置
	public static final String MODULE_NAME_MESSAGE_USER = "MessageUser";
	
}
