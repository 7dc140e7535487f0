/*
 * Maps the tb_sys_role_message table, which links roles to message type ids, onto the shared DAO
 * base class through a lazily created single instance. Unlike the other role link tables, its
 * CreateTable defines no id column and allows a null create_time, and the class overrides no
 * default-data seeding. Its one query method deletes all links of a role by numeric id.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 角色消息分类关联表DAO类
 */
public class DaoRoleMessageType extends DaoBaseClass implements IDaoBaseClass {
    
    /**数据表名*/
    public static final String DATABASE_TABLE_NAME = "tb_sys_role_message";
    
    /**角色ID*/
    public static final String COLUMN_ROLE_ID = "role_id";
    /**消息分类ID*/
    public static final String COLUMN_TYPE_ID = "type_id";
    /**创建者ID*/
    public static final String COLUMN_CREATOR = "creator";
    /**创建时间*/
    public static final String COLUMN_CREATE_TIME = "create_time";
    // 唯一实例
    private static DaoRoleMessageType instance = null;
    
    /**
     * get唯一实例
     * @return 系统唯一的实例
     */
    public static DaoRoleMessageType GetInstance() {
        // Lazy creation means the instance exists only after the first call, and the same object
        // is returned from then on.
        if (instance == null) {
            instance = new DaoRoleMessageType();
        }
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetDataBaseName()
     */
    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }
    
    /* (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetKeywordsColumn()
     */
    @Override
    public String[] GetKeywordsColumn() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetOrderColumn()
     */
    @Override
    public String[] GetOrderColumn() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.brameto.common.common.database.dao.DaoBaseClass#CreateTable()
     */
    @Override
    public int CreateTable() {
        List<String[]> colList = new ArrayList<String[]>();
        // Role and type ids are int(11) here, not bigint as in the role-menu and role-action
        // tables, and the creator is capped at 50 characters.
        colList.add(new String[] {COLUMN_ROLE_ID, "int", "11", "NOT NULL"});
        colList.add(new String[] {COLUMN_TYPE_ID, "int", "11", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATOR, "varchar", "50", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATE_TIME, "datetime", "", "DEFAULT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, colList, null);
    }
    
    /**
     * 删除角色消息分类关联记录
     * @param paramBeans 角色ID
     * @return 0未进行操作 -1失败 大于0 为删除的数据量
     */
    public int deleteSysRoleMessageByRoleId(Map<String, ParamBean> paramBeans) {
        //用角色ID删除数据
        if (paramBeans.get("roleId") != null) {
            // Converts the bean's value to text for the numeric check, so an id such as 8 becomes
            // "8".
            String roleId = paramBeans.get("roleId").getValue().toString();
            // 只接受数字ID，防止SQL注入
            if (!roleId.matches("-?\\d+")) {
                // Anything other than an optional minus sign followed by digits, such as "8 OR
                // 1=1", returns 0 and no SQL runs.
                return 0;
            }
            String strSql = "DELETE FROM tb_sys_role_message WHERE role_id = " + roleId;
            // Removes every message type link of the role and returns the result of UpdateBySql
            // unchanged.
            return dbHelper.UpdateBySql(strSql);
        }
        // A missing roleId key means nothing is deleted and 0 is returned.
        return 0;
    }
}
