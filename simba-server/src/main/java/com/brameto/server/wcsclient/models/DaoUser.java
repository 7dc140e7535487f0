/*
 * Maps the tb_sys_users table of login accounts onto the shared DAO base class through a lazily
 * created single instance. Besides the schema and a seeded admin row, it tells the base class
 * which columns hold dates and which are searched by keyword. Its two write overrides keep user_id
 * unique. AddNewDataInfo counts existing rows with the same user_id before inserting, and
 * UpdateDataById counts rows holding that user_id other than the one being updated before
 * delegating to the base update. Both report a clash with -1 instead of writing.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.wcsclient.common.ConstManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息表DAO类
 */
public class DaoUser extends DaoBaseClass implements IDaoBaseClass {
    
    /**数据表名*/
    public static final String DATABASE_TABLE_NAME = "tb_sys_users";
    
    /**用户ID*/
    public static final String COLUMN_USER_ID = "user_id";
    /**用户名称*/
    public static final String COLUMN_USER_NAME = "user_name";
    /**用户密码*/
    public static final String COLUMN_USER_PASSWORD = "user_password";
    /**用户组*/
    public static final String COLUMN_USER_GROUP = "user_group";
    /**创建时间*/
    public static final String COLUMN_CREATE_TIME = "create_time";
    /**最后登录时间*/
    public static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";
    /**用户描述*/
    public static final String COLUMN_DISCRIPTION = "discription";
    
    /**用户电话*/
    public static final String COLUMN_USER_PHONE = "user_phone";
    /**用户性别*/
    public static final String COLUMN_USER_SEX = "user_sex";
    /**用户部门*/
    public static final String COLUMN_USER_POSITION = "user_position";
    /**用户状态*/
    public static final String COLUMN_STATUS = "user_status";
    
    /** 唯一实例 */
    private static DaoUser instance = null;
    
    /**
     *  唯一实例
     *  
     * @return 系统唯一的实例
     */
    public static DaoUser GetInstance() {
        // Lazily created on the first call and shared after that.
        if (instance == null) {
            instance = new DaoUser();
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
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetDateColumn()
     */
    @Override
    public String[] GetDateColumn() {
        // These are the two datetime columns, which the inserts below fill with the same
        // current-time string.
        return new String[] {
                COLUMN_CREATE_TIME, COLUMN_LAST_LOGIN_TIME
        };
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#GetKeywordsColumn()
     */
    @Override
    public String[] GetKeywordsColumn() {
        // user_id, user_name and user_phone are the columns listed for keyword lookup.
        return new String[] {
                COLUMN_USER_ID, COLUMN_USER_NAME, COLUMN_USER_PHONE
        };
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
        // user_id is varchar(10), so ids are stored as text such as "10001". Only id, user_id,
        // user_name and user_password are NOT NULL, and the rest default to 0 or NULL.
        List<String[]> colList = new ArrayList<String[]>();
        colList.add(new String[] {COLUMN_ID, "int", "11", "NOT NULL"});
        colList.add(new String[] {COLUMN_USER_ID, "varchar", "10", "NOT NULL"});
        colList.add(new String[] {COLUMN_USER_NAME, "varchar", "20", "NOT NULL"});
        colList.add(new String[] {COLUMN_USER_PASSWORD, "varchar", "50", "NOT NULL"});
        colList.add(new String[] {COLUMN_USER_GROUP, "int", "11", "DEFAULT 0"});
        colList.add(new String[] {COLUMN_CREATE_TIME, "datetime", "", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_LAST_LOGIN_TIME, "datetime", "", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_DISCRIPTION, "varchar", "100", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_USER_PHONE, "varchar", "11", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_USER_SEX, "varchar", "11", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_USER_POSITION, "varchar", "20", "DEFAULT NULL"});
        colList.add(new String[] {COLUMN_STATUS, "varchar", "11", "DEFAULT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, colList, null);
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.IDaoBaseClass#CreateDefaultData()
     */
    @Override
    public void CreateDefaultData() {
        // Seeds one user named admin with id 1, user_id "10001", the fixed initial password, the
        // status constant from ConstManager and equal create and last-login times.
        Map<String, ParamBean> json = new HashMap<String, ParamBean>();
        //初期化
        json.put(COLUMN_ID, new ParamBean(1));
        json.put(COLUMN_USER_ID, new ParamBean("10001"));
        json.put(COLUMN_USER_NAME, new ParamBean("admin"));
        json.put(COLUMN_USER_PASSWORD, new ParamBean("111111"));
        json.put(COLUMN_DISCRIPTION, new ParamBean("管理员"));
        json.put(COLUMN_STATUS, new ParamBean(ConstManager.CONST_VALUE_USER_STATUS_VALID));
        // The time is read once so both date columns get the identical value.
        String createTime = StringUtil.getDateNow();
        json.put(COLUMN_CREATE_TIME, new ParamBean(createTime, 2));
        json.put(COLUMN_LAST_LOGIN_TIME, new ParamBean(createTime, 2));
        // 初始数据插入到数据库里
        dbHelper.AddData(DATABASE_TABLE_NAME, json, true);
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.DaoBaseClass#AddNewDataInfo(java.util.Map)
     */
    @Override
    public int AddNewDataInfo(Map<String, ParamBean> paramBeans) {
        // Without a map or a user_id entry, nothing is checked or written, and -2 is returned at
        // the end.
        if (paramBeans != null && paramBeans.containsKey(COLUMN_USER_ID)) {
            Map<String, ParamBean> uniqueJson = new HashMap<String, ParamBean>();
            uniqueJson.put(COLUMN_USER_ID, paramBeans.get(COLUMN_USER_ID));
            // Counts rows whose user_id equals the new one. For example, if user "10001" is
            // already stored, the count is 1 and the insert is refused with -1.
            int count = GetCountByCondition(uniqueJson, null, null, null);
            if (count > 0) {
                return -1;
            }
            // Both date columns are set to now, replacing any values the caller put in the map.
            // The caller's map itself is changed.
            String createTime = StringUtil.getDateNow();
            paramBeans.put(COLUMN_CREATE_TIME, new ParamBean(createTime, 2));
            paramBeans.put(COLUMN_LAST_LOGIN_TIME, new ParamBean(createTime, 2));
            // 未给出密码时使用初始密码
            if (!paramBeans.containsKey(COLUMN_USER_PASSWORD)) {
                // The same fixed initial password as the seeded user is written only when the
                // caller gave no password key. A key with an empty value is kept.
                paramBeans.put(COLUMN_USER_PASSWORD, new ParamBean("111111"));
            }
            // 初始数据插入到数据库里
            return dbHelper.AddData(DATABASE_TABLE_NAME, paramBeans, false);
        }
        
        // -2 marks a null map or one without user_id, which keeps it apart from -1 for a
        // duplicate.
        return -2;
    }
    
    /*
     * (non-Javadoc)
     * @see com.brameto.common.common.database.dao.DaoBaseClass#UpdateDataById(java.util.Map, java.lang.String)
     */
    @Override
    public int UpdateDataById(Map<String, ParamBean> paramBeans, String id) {
        // The uniqueness check runs only when the update carries user_id. Otherwise the map and id
        // go straight to the base update.
        if (paramBeans.containsKey(COLUMN_USER_ID)) {
            Map<String, ParamBean> uniqueJson = new HashMap<String, ParamBean>();
            uniqueJson.put(COLUMN_USER_ID, paramBeans.get(COLUMN_USER_ID));
            // 只接受数字ID
            if (id == null || !id.matches("-?\\d+")) {
                // A null or non-numeric id returns 0 before any count, because the id is
                // concatenated into the condition below.
                return 0;
            }
            // Excludes the row being updated. For id 5, the condition reads id column != 5, so a
            // user keeping its own user_id counts 0, while another row already holding it counts 1
            // and yields -1.
            String idCondition = COLUMN_ID + "!=" + id;
            int count = GetCountByCondition(uniqueJson, null, idCondition, null);
            if (count > 0) {
                return -1;
            }
        }
        // Runs when user_id is absent or unique, and the base method does the actual write and its
        // result is returned.
        return super.UpdateDataById(paramBeans, id);
    }
}
