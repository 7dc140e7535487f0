/*
 * Seeds the menu table on first start. checkAndInitMenu reads all menu rows and, only when none
 * come back, builds a fixed tree of default items plus subclass items and inserts them in one
 * batch. createItem queues each item in menuMap as a column-to-value map and also registers it as
 * a permission module through GlobalParam.permissions. Subclasses add their entries in initMenu,
 * which runs partway through the default list. They use createItem with parent names that match
 * items created elsewhere in the same list.
 */
package com.brameto.server.wcsclient.common;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.GlobalParam;
import com.brameto.server.wcsclient.models.DaoMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

import org.apache.log4j.Logger;

public abstract class BaseMenuManager {
    /**
     * 菜单类自定义常量
     */
    private static final String MENU = "Menu";
    /**
     * 日志类
     */
    private static final Logger logger = Logger.getLogger(BaseMenuManager.class);
    /**
     * 默认菜单
     */
    private List<Map<String,ParamBean>> menuMap = new ArrayList<Map<String,ParamBean>>();

    protected BaseMenuManager() {

    }

    /**
     * 检查第一次是否已初始化菜单数据
     */
    public void checkAndInitMenu(){
        //查询菜单数据
        Result menus = DaoMenu.GetInstance().GetAllData(null,null,null,null,null,false);
        //如果不存在则初始化菜单
        if(menus==null || menus.getRowCount()<=0){
            // Only a null or empty result triggers seeding. An existing menu table is left
            // untouched even if it lacks some of the defaults.
            init();
        }
    }

    /**
     * 初始化菜单数据
     */
    private void init(){
        //初始化菜单
        initMenuDatabase();
    }

    /**
     * 初始化菜单
     */
    private void initMenuDatabase(){
        //创建默认菜单
        initBaseMenu();
        //插入菜单数据
        DaoMenu.GetInstance().BatchAddData(menuMap);
    }

    /**
     * 创建菜单
     * @param name 菜单编码(必填)
     * @param header 菜单名称(必填)
     * @param iconPath 菜单图标(可选)
     * @param parent 父节点名称(如果是一级节点不用输入)
     * @param isClick 是否需要点击事件
     * @param isAutoCreateClick 点击事件是否自动生成
     * @param isAddExpander 是否需要增加展开标题
     */
    protected void createItem(
            String name,
            String header,
            String iconPath,
            String parent,
            boolean isClick,
            boolean isAutoCreateClick,
            boolean isAddExpander
    ) {
        // A parent that StringUtil.isNull treats as empty becomes the top-level marker "root". Any
        // other parent gets the same "Menu" prefix as the ids, so it matches the parent item's
        // menu_id: parent "Begin" gives "MenuBegin".
        String parentName = null;
        if (StringUtil.isNull(parent)) {
            parentName = "root";
        } else {
            parentName = MENU + parent;
        }

        // Ids are the name with "Menu" prepended, so "MainLog" becomes "MenuMainLog".
        String menuName = MENU + name;

        Map<String,ParamBean> bean = new HashMap<String,ParamBean>();
        bean.put("menu_id",new ParamBean(menuName));
        bean.put("menu_name",new ParamBean(header));
        // A null icon is stored as an empty string. All top-level items here pass null.
        bean.put("icon",new ParamBean(iconPath==null?"":iconPath));
        bean.put("parent_menu_id",new ParamBean(parentName));
        bean.put("is_click",new ParamBean(isClick));
        bean.put("is_auto_create_click",new ParamBean(isAutoCreateClick));
        bean.put("is_add_expander",new ParamBean(isAddExpander));
        menuMap.add(bean);

        // The module is registered under the unprefixed name and the header, so the permission
        // side sees "MainLog", not "MenuMainLog".
        GlobalParam.permissions.createModule(name,header);
    }

    /**
     * 默认创建菜单
     */
    private void initBaseMenu(){
        //开始
        createItem("Begin","开始",null,null,false,false,false);
        // Children refer to their parent by its plain name, so "Begin" must be spelled exactly as
        // in the item created above.
        createItem("MainLog", "系统日志", "MainLog.png", "Begin", true,true,false);
        createItem("Setting","设置","setting.ico","Begin",false,false,false);
        createItem("OpenType","内容打开方式","show_type.ico","Setting",false,false,false);
        createItem("OpenWindow","新窗口","show_window.ico","OpenType",true,false,false);
        createItem("OpenPanel","面   板","show_panel.ico","OpenType",true,false,false);

        createItem("RankStyle", "窗口排列方式", "Window_Rank.ico", "Setting", false,false,false);
        createItem("OrderRank", "顺序排列", "Windows_Top_Left.ico", "RankStyle",  true,false,false);
        createItem("CenterRank", "中间重叠", "Window_Center.ico", "RankStyle",  true,false,false);
        createItem("Close", "退出", "close_item.ico", "Begin",  true,false,false);
        //监控
        createItem("Monitor", "监控", null, null, false,false,true);
        createItem("ServerInfo", "实时消息", "ServerInfo.png", "Monitor",  true,true,true);
        createItem("Machine", "监控中心", "ServerInfo.png", "Monitor",  true,true,true);
        createItem("SortControl", "控制中心", "ServerInfo.png", "Monitor",  true,true,true);

        //网络通讯
        createItem("NetWork", "网络", null, null, false,false,false);
        createItem("LinkList", "连接列表", "SortInfo.png", "NetWork",  true,true,false);
        // The initMenu hook runs right after this item. Subclass entries are therefore queued
        // between the network group and the system management group.
        createItem("LinkManage", "连接管理", "SortInfo.png", "NetWork", true,true,false);

        //扩展菜单
        initMenu();

        //系统管理
        createItem("UserManage", "系统管理", null, null, false,false,true);
        createItem("Users", "操作员管理", "", "UserManage",  true,true,true);
        createItem("Roles", "角色管理", "", "UserManage",  true,true,true);
        createItem("MessageManage", "消息", "", "UserManage",  false,false,false);
        createItem("Message", "消息管理", "", "MessageManage",  true,true,false);
        createItem("MessageType", "类型管理", "", "MessageManage",  true,true,false);

        //关于
        createItem("About", "关于我们", null, null, false,false,true);
        // Items share a parent by name only. Here "AboutMe" and "Service" both hang under
        // "MenuAbout", whose header text is the same as the first child's.
        createItem("AboutMe", "关于我们", "", "About",  true,true,true);
        createItem("Service", "售后服务", "", "About",  true,true,true);
    }

    /**
     * 初始化菜单
     */
    public abstract void initMenu();
}
