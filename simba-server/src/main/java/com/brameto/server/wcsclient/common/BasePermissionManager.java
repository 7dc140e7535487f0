/*
 * Builds the default permission data: system modules go to the constant table and actions go to
 * the action table. init first runs initModule, which queues the built-in modules, lets the
 * subclass add more in createModules, then batch-inserts and clears moduleMap. It then runs
 * initAction, which does the same for actions with the createActions hook. createModule and
 * createAction only append rows to in-memory lists, so rows queued after init finishes are never
 * written. Each action is tied to a module name, and its stored code is that module name followed
 * by the action code.
 */
package com.brameto.server.wcsclient.common;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.monitor.constants.MonitorActionConstants;
import com.brameto.server.wcsclient.common.constants.ActionConstants;
import com.brameto.server.wcsclient.models.DaoAction;
import com.brameto.server.wcsclient.models.DaoConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class BasePermissionManager {
    private Map<String,String> modules = new HashMap<String,String>();
    private List<String> actionList;
    private List<Map<String,ParamBean>> actionMap  = new ArrayList<Map<String,ParamBean>>();
    private List<Map<String,ParamBean>> moduleMap  = new ArrayList<Map<String,ParamBean>>();

    /**
     * Modules are written before actions, so the module rows exist by the time actions naming
     * those modules are inserted.
     */
    public void init(){
        initModule();
        initAction();
    }

    private String createCode(){
        String frame = "";
        boolean isRepeat = true;
        while (isRepeat){
            frame = "1001"+StringUtil.formatZero(new Random().nextInt(100) + "", 3);
            if(!modules.containsValue(frame)){
                isRepeat = false;
            }
        }
        return frame;
    }

    /**
     * 创建操作权限
     * @param code 权限编码
     * @param name 自权限名称
     * @param module 权限模块
     */
    protected void createAction(String code,String name,String module){
        Map<String,ParamBean> maps = new HashMap<String,ParamBean>();
        // The stored code joins the module and the code: module "Users" with "A101" gives
        // "UsersA101". The same short code can therefore repeat across modules.
        maps.put("action_code",new ParamBean(module+code));
        maps.put("action_name",new ParamBean(name));
        maps.put("action_url",new ParamBean(""));
        maps.put("system_module",new ParamBean(module));
        maps.put("description",new ParamBean(""));
        actionMap.add(maps);
    }

    /**
     * 创建模块
     * @param moduleCode 模块编码
     * @param moduleName 模块描述
     */
    protected void createModule(String moduleCode,String moduleName){
        Map<String,ParamBean> maps = new HashMap<String,ParamBean>();
        maps.put("const_code",new ParamBean(moduleCode));
        // Every module row shares the type code "1001" and a display order of "1", which is passed
        // here as a string.
        maps.put("type_code",new ParamBean("1001"));
        maps.put("type_desc",new ParamBean("系统模块"));
        maps.put("const_name",new ParamBean(moduleName));
        maps.put("show_order",new ParamBean("1"));
        maps.put("const_memo",new ParamBean(moduleName));
        // Marks the module row with the valid-status value code defined in ConstManager.
        maps.put("is_valid",new ParamBean(ConstManager.CONST_VALUE_STATUS_VALID));
        moduleMap.add(maps);
    }

    /**
     * 同步操作资源
     */
    private void syncAction(){
        DaoAction.GetInstance().BatchAddData(actionMap);
        // Clearing after the insert means a later sync cannot insert the same rows again.
        actionMap.clear();
    }

    /**
     * 同步模块资源
     */
    private void syncModule(){
        // The module rows go through the constant DAO, because modules are stored as constants of
        // type "1001".
        DaoConst.GetInstance().BatchAddData(moduleMap);
        moduleMap.clear();
    }

    /**
     * 添加系统模块权限
     * @param name 系统模块名称
     * @param param 权限
     */
    public void addAction(String name,Map<String,String> param){
        // Each map entry becomes one action, with the key as its code and the value as its name.
        // An empty map queues nothing. The rows are only written by the sync at the end of
        // initAction, so entries added after init are not saved.
        if(param.size()>0){
            for(String code:param.keySet()){
                createAction(code,param.get(code),name);
            }
        }
    }

    /**
     * 初始化模块资源
     */
    private void initModule(){
        // These built-in modules have no menu item in the default menu list, so they are created
        // here directly.
        createModule("UserInfo","个人信息");
        createModule("UserPassword","修改密码");
        createModule("MessageUser","用户信息");

        createModules();

        //同步模块资源到数据库
        syncModule();
    }

    public abstract void createModules();

    /**
     * 初始化操作资源
     */
    private void initAction(){
        //用户信息
        createUserAction();
        //监控中心
        createMonitorCenterAction();
        //消息
        createOperaActionByTable("MessageUser");
        //操作员
        createOperaActionByTable("Users");
        //角色
        createOperaActionByTable("Roles");

        // Subclass actions are queued after the built-in ones and saved in the same batch.
        createActions();
        //同步操作资源到数据库
        syncAction();
    }

    public abstract void createActions();

    /**
     * 创建默认权限
     * @param moduleName
     */
    protected void createOperaActionByTable(String moduleName){
        // Gives a table-style module seven standard actions, A101 to A107. For example, deleting
        // roles becomes "RolesA104".
        createAction("A101", "查询", moduleName);
        createAction("A102", "添加", moduleName);
        createAction("A103", "清空", moduleName);
        createAction("A104", "删除", moduleName);
        createAction("A105", "修改", moduleName);
        createAction("A106", "导入", moduleName);
        createAction("A107", "导出", moduleName);
    }

    /**
     * 创建用户权限菜单
     */
    private void createUserAction(){
        // The role and user actions reuse the module names "Roles" and "Users", which also receive
        // the standard table actions in initAction.
        createAction(ActionConstants.ACTION_ROLES_SET_MENU, "设置菜单", "Roles");
        createAction(ActionConstants.ACTION_ROLES_SET_ACTION, "设置功能", "Roles");
        createAction(ActionConstants.ACTION_ROLES_SET_MESSAGE, "设置消息", "Roles");
        createAction(ActionConstants.ACTION_USERS_SET_ROLE, "设置角色", "Users");
        createAction(ActionConstants.ACTION_USER_INFO_UPDATE_INFO, "修改个人信息", "UserInfo");
        createAction(ActionConstants.ACTION_USER_INFO_UPDATE_PASSWORD, "修改登录密码", "UserPassword");
        createAction(ActionConstants.ACTION_NETWORK_SEND, "发送消息", "NetWork");
    }

    /**
     * 创建监控中心权限
     */
    private void createMonitorCenterAction(){
        // All monitor commands are attached to the "Machine" module, so every full code they get
        // starts with "Machine".
        createAction(MonitorActionConstants.ACTION_MONITOR_SORT_PORT_CONF, "获取分拣口配置", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_ERROR, "故障", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_START, "启动", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_STOP, "停止", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_EMERGENCY_STOP, "急停", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_SLOT_SYNC, "格口同步", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_SLOT_RESET, "格口复位", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_CAR_SYNC, "小车同步", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_CAR_RESET, "小车复位", "Machine");
        createAction(MonitorActionConstants.ACTION_MONITOR_SORT_SPEED, "修改速度", "Machine");
    }
}
