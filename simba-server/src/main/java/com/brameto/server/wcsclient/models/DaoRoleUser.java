/*
 * Maps the tb_sys_role_user table, which assigns users to roles, onto the shared DAO base class
 * through a lazily created single instance. CreateTable defines the columns, and CreateDefaultData
 * inserts one row tying role 1 to user 1. Two delete methods clear links, one by user id and one
 * by role id, each with a raw DELETE built only from an integer-looking value. The user-id variant
 * reads ParamBean values, while the role-id variant takes plain objects.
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

/**
 * 角色用户关联表DAO类
 */
public class DaoRoleUser extends DaoBaseClass implements IDaoBaseClass {
    
    /**数据表名*/
    public static final String DATABASE_TABLE_NAME = "tb_sys_role_user";
    
    /**角色ID*/
    public static final String COLUMN_ROLE_ID = "role_id";
    /**用户ID*/
    public static final String COLUMN_USER_ID = "user_id";
    /**创建时间*/
    public static final String COLUMN_CREATE_TIME = "create_time";
    /**创建者ID*/
    public static final String COLUMN_CREATOR = "creator";
    /** 唯一实例 */
    private static DaoRoleUser instance = null;
    
    /**
     *  唯一实例
     *  
     * @return 系统唯一的实例
     */
    public static DaoRoleUser GetInstance() {
        // Built once on the first call, after which the same object is returned.
        if (instance == null) {
            instance = new DaoRoleUser();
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
        List<String[]> colList = new ArrayList<String[]>();
        // The id column is int(11) while both link ids are bigint(20), and all five columns are
        // NOT NULL.
        colList.add(new String[] {COLUMN_ID, "int", "11", "NOT NULL"});
        colList.add(new String[] {COLUMN_ROLE_ID, "bigint", "20", "NOT NULL"});
        colList.add(new String[] {COLUMN_USER_ID, "bigint", "20", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATE_TIME, "datetime", "", "NOT NULL"});
        colList.add(new String[] {COLUMN_CREATOR, "varchar", "100", "NOT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, colList, null);
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#CreateDefaultData()
     */
    @Override
    public void CreateDefaultData() {
        // Seeds a single link with an explicit id of 1, role 1 and user 1. This differs from the
        // batch seeding of the role-menu and role-action tables, which leaves the id out.
        Map<String, ParamBean> json = new HashMap<String, ParamBean>();
        //初期化
        json.put(COLUMN_ID, new ParamBean(1));
        json.put(COLUMN_ROLE_ID, new ParamBean(1));
        json.put(COLUMN_USER_ID, new ParamBean(1));
        json.put(COLUMN_CREATE_TIME, new ParamBean(StringUtil.getDateNow()));
        json.put(COLUMN_CREATOR, new ParamBean("auto"));
        // 初始数据插入到数据库里
        dbHelper.AddData(DATABASE_TABLE_NAME, json, true);
    }
    
    /**
     * 删除指定用户的角色用户关系表记录
     * 
     * @param paramBeans user map
     * @return 0未进行操作 -1失败 大于0 为删除的数据量
     */
    public int deleteSysRoleUserByUserId(Map<String, ParamBean> paramBeans) {
        //用用户ID删除数据
        if (paramBeans.get("userId") != null) {
            // A present key may still wrap a null value, which returns 0 below.
            Object userId = paramBeans.get("userId").getValue();
            // 只接受数字ID，防止SQL注入
            if (userId == null || !String.valueOf(userId).matches("-?\\d+")) {
                // Only an optional minus sign followed by digits passes, so "10001" is accepted
                // and "u1" returns 0.
                return 0;
            }
            String strSql = "DELETE FROM tb_sys_role_user WHERE user_id = " +  userId;
            // Removes every role link of that user and returns the result of UpdateBySql as is.
            return dbHelper.UpdateBySql(strSql);
        }
        // A missing userId key gives 0, which can't be told apart from a rejected id.
        return 0;
    }
    /**
     * 删除与角色相关的用户数据
     * 
     * @param paramBeans  role Map
     * @return 0未进行操作 -1失败 大于0 为删除的数据量
     */
    public int deleteSysRoleUserByRoleId(Map<String, Object> paramBeans) {
        //用角色ID删除数据
        if (paramBeans.get("roleId") != null) {
            // 只接受数字ID，防止SQL注入
            if (!String.valueOf(paramBeans.get("roleId")).matches("-?\\d+")) {
                // The map holds raw values, and String.valueOf tests the value itself. For
                // example, Integer 4 becomes "4" and passes, while "4,5" returns 0.
                return 0;
            }
            // The same map entry is read again and concatenated, so the SQL uses the value that
            // passed the check.
            String strSql = "DELETE FROM tb_sys_role_user WHERE role_id = " +  paramBeans.get("roleId");
            return dbHelper.UpdateBySql(strSql);
        }
        // A missing roleId key deletes nothing and returns 0.
        return 0;
    }
}
