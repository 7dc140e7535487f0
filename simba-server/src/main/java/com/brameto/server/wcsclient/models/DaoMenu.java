/*
 * Defines the menu table and answers two permission queries against it. Both queries are SQL
 * strings over tb_sys_menu (alias T1) and the role–menu link table tb_sys_role_menu (alias T2).
 * Role ids from the caller's map pass through parseId before they are concatenated, so each one
 * enters the SQL as a plain long. The link table's menu_id is joined to the menu table's id
 * column, not to its menu_id column.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

/********************************************************************************
 * <br/><b>类  名：</b>DaoMenu
 * <br/><b>类描述：</b>系统菜单管理
 * ******************************************************************************
 */
public class DaoMenu extends DaoBaseClass implements IDaoBaseClass {
    /*------------------------------数据库表常量------------------------------*/
    /**
     * 数据库表名称
     */
    public static final String DATABASE_TABLE_NAME = "tb_sys_menu";

    public static final String COLUMN_MENU_ID = "menu_id";//菜单编码

    public static final String COLUMN_MENU_NAME = "menu_name";//菜单名称

    public static final String COLUMN_PARENT_MENU_ID = "parent_menu_id";//父编码

    public static final String COLUMN_SHOW_ORDER = "show_order";//显示顺序

    public static final String COLUMN_TARGET = "target";//目标窗口

    public static final String COLUMN_URL = "url";//跳转路径

    public static final String COLUMN_DESCRIPTION = "description";//描述

    public static final String COLUMN_ICON = "icon";//菜单图标

    public static final String COLUMN_IS_CLICK = "is_click";//是否可点击

    public static final String COLUMN_IS_AUTO_CREATE_CLICK = "is_auto_create_click";//是否自动点击

    public static final String COLUMN_IS_ADD_EXPANDER = "is_add_expander";//是否添加展开节点
    //===========================================================//
    /**
     * 单例模式
     */
    private static DaoMenu instance = null;

    /**
     * Creates one shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DaoMenu GetInstance() {
        if (instance == null) {
            instance = new DaoMenu();
        }
        return instance;
    }

    public DaoMenu() {}

    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }

    @Override
    public String[] GetKeywordsColumn() {
        return null;
    }

    @Override
    public String[] GetOrderColumn() {
        return null;
    }

    @Override
    public int CreateTable() {
        // Each entry is {column name, SQL type, length, constraint}. The three flag columns are
        // varchar with DEFAULT 1, so their values are kept as text. A column array holding only
        // menu_id goes to the helper as the third argument.
        List<String[]> fileds = new ArrayList<String[]>();
        fileds.add(new String[] {COLUMN_MENU_ID, "varchar", "100", "NOT NULL"});
        fileds.add(new String[] {COLUMN_MENU_NAME, "varchar", "100", "NOT NULL"});
        fileds.add(new String[] {COLUMN_PARENT_MENU_ID, "varchar", "100", "NOT NULL"});
        fileds.add(new String[] {COLUMN_URL, "varchar", "200", "DEFAULT ''"});
        fileds.add(new String[] {COLUMN_TARGET, "varchar", "30", "DEFAULT ''"});
        fileds.add(new String[] {COLUMN_SHOW_ORDER, "int", "11", "DEFAULT 1"});
        fileds.add(new String[] {COLUMN_IS_CLICK, "varchar", "11", "DEFAULT 1"});
        fileds.add(new String[] {COLUMN_IS_AUTO_CREATE_CLICK, "varchar", "11", "DEFAULT 1"});
        fileds.add(new String[] {COLUMN_IS_ADD_EXPANDER, "varchar", "11", "DEFAULT 1"});
        fileds.add(new String[] {COLUMN_ICON, "varchar", "200", "DEFAULT ''"});
        fileds.add(new String[] {COLUMN_DESCRIPTION, "varchar", "500", "DEFAULT ''"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, new String[] {COLUMN_MENU_ID});
    }

    /**
     * 查询角色与系统菜单的权限关系信息
     * 
     * @param param
     * @return
     */
    @SuppressWarnings("unchecked")
    public Result listSysMenuRoleInfo(Map<String, Object> param) {
        // Returns null, not an empty result, when the map has no roleId, so callers must check for
        // it. The role filter sits in the LEFT JOIN's ON clause rather than in WHERE, so every
        // menu row is kept. role_count is 0 for menus the role lacks and otherwise counts the
        // matching link rows. Example: for roleId "3", a menu linked once to role 3 gives
        // role_count 1, and a menu linked only to role 4 gives 0.
        if (param.get("roleId") != null) {
            String sql =
                    "SELECT T1.id, T1.menu_id, T1.menu_name, T1.parent_menu_id, T1.show_order, COUNT(T2.role_id) AS role_count FROM "
                            + DATABASE_TABLE_NAME + " T1 LEFT JOIN tb_sys_role_menu T2 ON T1."
                            + "id = T2.menu_id AND T2.role_id = " + parseId(param.get("roleId"))
                            + " GROUP BY T1.id,T1." + COLUMN_MENU_NAME + ",T1." + COLUMN_PARENT_MENU_ID
                            + ",T1." + COLUMN_SHOW_ORDER;
            return dbHelper.QueryBySql(sql);
        }
        return null;
    }

    /**
     * 获取用户所拥有的菜单权限
     * 
     * @param param
     * @return
     */
    @SuppressWarnings("unchecked")
    public Result listSysRoleMenu(Map<String, Object> param) {
        // The EXISTS subquery is left open here so the optional role filter can be inserted inside
        // it first; the final append closes it.
        String sql = "SELECT T1.id, T1." + COLUMN_MENU_ID + ", T1." + COLUMN_MENU_NAME + ", T1."
                + COLUMN_PARENT_MENU_ID + ", T1." + COLUMN_URL + ", T1." + COLUMN_TARGET + ", T1." + COLUMN_SHOW_ORDER
                + ", T1." + COLUMN_IS_CLICK + ",T1." + COLUMN_IS_AUTO_CREATE_CLICK + ",T1." + COLUMN_IS_ADD_EXPANDER
                + ", T1." + COLUMN_ICON + ", T1." + COLUMN_DESCRIPTION + " FROM " + DATABASE_TABLE_NAME + " T1"
                + " WHERE EXISTS " + "(SELECT 1 FROM tb_sys_role_menu T2 WHERE T1.id"
                + " = T2.menu_id";
        // Without roleIdList the filter is skipped, and the query lists each menu linked to at
        // least one role of any kind. The value must be a List of Strings; anything else fails
        // with ClassCastException at the cast or in the loop.
        if (param.get("roleIdList") != null) {
            List<String> roleIdList = (List<String>) param.get("roleIdList");
            sql += " AND (";
            for (String roleId : roleIdList) {
                sql += "T2.role_id = " + parseId(roleId) + " OR ";
            }
            // This cuts the trailing "OR " (3 characters). For ids 5 and 7 the clause becomes
            // "T2.role_id = 5 OR T2.role_id = 7 ". An empty list matches no role, so no menu is
            // listed.
            if (roleIdList.size() > 0) {
                sql = sql.substring(0, sql.length() - 3);// 去除多余or
            } else {
                sql += "1=2";
            }
            sql += ")";
        }
        // Closes the EXISTS subquery opened in the first string.
        sql += ")";
        return dbHelper.QueryBySql(sql);
    }

    /**
     * Converts an id of any type to a long through its trimmed string form, so " 42 " becomes 42.
     * Text that is not a decimal long throws NumberFormatException before any SQL runs, and so
     * does a null element, whose string form is "null".
     */
    private static long parseId(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }
}
