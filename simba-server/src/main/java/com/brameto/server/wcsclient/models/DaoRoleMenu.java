/*
 * Maps the tb_sys_role_menu table, which links roles to menus, onto the shared DAO base class,
 * reached through the lazily created instance from GetInstance. CreateTable supplies the column
 * layout. CreateDefaultData reads every row of tb_sys_menu and grants each menu to role 1 in one
 * batch insert. deleteSysRoleMenuByRoleId clears all menu links of one role through a raw DELETE
 * that runs only for an integer-looking id.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.jsp.jstl.sql.Result;

/**
 * 角色菜单关联表DAO类
 */
public class DaoRoleMenu extends DaoBaseClass implements IDaoBaseClass {
    
    /**数据表名*/
    public static final String DATABASE_TABLE_NAME = "tb_sys_role_menu";
    
    /**角色ID*/
    public static final String COLUMN_ROLE_ID = "role_id";
    /**菜单ID*/
    public static final String COLUMN_MENU_ID = "menu_id";
    /**创建时间*/
    public static final String COLUMN_CREATE_TIME = "create_time";
    /**创建者ID*/
    public static final String COLUMN_CREATOR = "creator";
    
    /** 唯一实例 */
    private static DaoRoleMenu instance = null;
    
    /**
     *  唯一实例
     *  
     * @return 系统唯一的实例
     */
    public static DaoRoleMenu GetInstance() {
        // The first call builds the instance, and later calls return that same object.
        if (instance == null) {
            instance = new DaoRoleMenu();
        }
        return instance;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetDataBaseName()
     */
    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetKeywordsColumn()
     */
    @Override
    public String[] GetKeywordsColumn() {
        // No keyword columns are named, so this returns null, as GetOrderColumn does below.
        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetOrderColumn()
     */
    @Override
    public String[] GetOrderColumn() {
        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.DaoBaseClass#CreateTable()
     */
    @Override
    public int CreateTable() {
        // Both link ids are bigint(20) and every column is NOT NULL, so inserts must supply the
        // role, menu, time and creator.
        List<String[]> colList = new ArrayList<String[]>();
        colList.add(new String[] {COLUMN_ID, "int", "11", "NOT NULL"});
        colList.add(new String[] {COLUMN_ROLE_ID, "bigint", "20", "NOT NULL"});
        colList.add(new String[] {COLUMN_MENU_ID, "bigint", "20", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATE_TIME, "datetime", "", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATOR, "varchar", "100", "NOT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, colList, null);
    }
    
    /**
     * 生成默认角色的菜单关联数据
     * 
     * @param menuId menu Id
     * @return map
     */
    private Map<String, ParamBean> AddDefaultData(String menuId) {
        // The role id is fixed at 1, and the menu id stays the string read from tb_sys_menu. The
        // id column is not set here.
        Map<String, ParamBean> json = new HashMap<String, ParamBean>();
        // 插入初期数据
        json.put(COLUMN_ROLE_ID, new ParamBean(1));
        json.put(COLUMN_MENU_ID, new ParamBean(menuId));
        json.put(COLUMN_CREATE_TIME, new ParamBean(StringUtil.getDateNow()));
        json.put(COLUMN_CREATOR, new ParamBean("auto"));
        return json;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#CreateDefaultData()
     */
    @Override
    public void CreateDefaultData() {
        // 查询Menu一览
        Result retList = dbHelper.GetAllData("tb_sys_menu", null, null, null, false, null, null, null, null);
        // 数据不为空的场合
        if (retList != null && retList.getRowCount() > 0) {
            // 管理画面初期数据
            List<Map<String, ParamBean>> jsonList = new ArrayList<Map<String, ParamBean>>();
            // 在数据读取（单位：条）
            for (SortedMap obj : retList.getRows()) {
                // The menu row's own id column, not a menu_id column, becomes the link target. For
                // example, a menu row with id 7 yields the pair role 1, menu "7". A null or empty
                // menu list inserts nothing.
                jsonList.add(AddDefaultData(obj.get(COLUMN_ID).toString()));
            }
            // 初始数据插入到数据库里
            BatchAddData(jsonList, 500, 1000);
        }
    }
    
    /**
     * 删除角色菜单关联信息数据
     * 
     * @param paramBeans role menu map
     * @return 0未进行操作 -1失败 大于0 为删除的数据量
     */
    public int deleteSysRoleMenuByRoleId(Map<String, ParamBean> paramBeans) {
        //用角色ID删除数据
        if (paramBeans.get("roleId") != null) {
            // The key can hold a bean whose value is null, and that case returns 0 below instead
            // of building SQL.
            Object roleId = paramBeans.get("roleId").getValue();
            // 只接受数字ID，防止SQL注入
            if (roleId == null || !String.valueOf(roleId).matches("-?\\d+")) {
                // Only an optional minus sign followed by digits passes, for example "5" or "-5".
                // A value such as "5;" is refused with 0.
                return 0;
            }
            String strSql = "DELETE FROM tb_sys_role_menu WHERE role_id = " +  roleId;
            // Deletes every row for the role and returns whatever UpdateBySql reports.
            return dbHelper.UpdateBySql(strSql);
        }
        // A missing roleId key gives 0, the same as a rejected id.
        return 0;
    }
}
