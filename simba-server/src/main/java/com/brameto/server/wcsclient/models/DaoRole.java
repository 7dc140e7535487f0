/*
 * Manages roles in tb_sys_role and answers which roles a user has, through the link table
 * tb_sys_role_user (alias T2). CreateDefaultData seeds role 1 with creation and modification times
 * stamped. AddNewDataInfo inserts caller rows with the AddData flag set to false. The two user
 * queries take differently typed maps: listSysUserRole reads a ParamBean and calls getValue, while
 * listSysRoleByUserId reads the raw value. In both, user ids are parsed to a long before
 * concatenation.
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

import javax.servlet.jsp.jstl.sql.Result;

public class DaoRole extends DaoBaseClass implements IDaoBaseClass
{

	/*------------------------------数据库表常量------------------------------*/
	/**
	 * 数据库表名称
	 */
	public static final String DATABASE_TABLE_NAME = "tb_sys_role";

	/**
	 * 角色名称。建议具体
	 */
	public static final String COLUMN_ROLE_NAME = "role_name";
	
	/**
	 * 角色描述，详细描述
	 */
	public static final String COLUMN_ROLE_MEMO = "role_memo";

	/**
	 * 创建人
	 */
	public static final String COLUMN_CREATE = "creator";
	
	/**
	 * 创建时间
	 */
	public static final String COLUMN_CREATE_TIME = "create_time";

	/**
	 * 修改人
	 */
	public static final String COLUMN_MODIFIER = "modifier";
	
	/**
	 * 修改时间
	 */
	public static final String COLUMN_MODIFY_TIME = "modify_time";
	//===========================================================//
	/**
	 * 单例模式
	 */
	private static DaoRole instance = null;
	/**
	 * Creates one shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DaoRole GetInstance()
	{
		if(instance == null){
            instance = new DaoRole();
        }
		return instance;
	}
	
	@Override
	public String GetDataBaseName()
	{
		return DATABASE_TABLE_NAME;
	}

	@Override
	public String[] GetKeywordsColumn() {
		// role_name and role_memo are both returned as keyword columns; every other DAO here
		// returns null.
		return new String[]{COLUMN_ROLE_NAME,COLUMN_ROLE_MEMO};
	}
	
	@Override
	public String[] GetOrderColumn() {
		return null;
	}
	
	@Override
	public int CreateTable() {
		// Every column is NOT NULL with no default, so each insert must supply all of them;
		// CreateDefaultData sets every one, including id.
		List<String[]> fileds = new ArrayList<String[]>();
        fileds.add(new String[]{COLUMN_ID, "int", "11", "NOT NULL"});
		
        fileds.add(new String[]{COLUMN_ROLE_NAME, "varchar", "100", "NOT NULL"});
        fileds.add(new String[]{COLUMN_ROLE_MEMO, "varchar", "500", "NOT NULL"});
        
        fileds.add(new String[]{COLUMN_CREATE_TIME, "datetime", "", "NOT NULL"});
        fileds.add(new String[]{COLUMN_CREATE, "varchar", "100", "NOT NULL"});
        
        fileds.add(new String[]{COLUMN_MODIFY_TIME, "datetime", "", "NOT NULL"});
        fileds.add(new String[]{COLUMN_MODIFIER, "varchar", "100", "NOT NULL"});

        return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, null);
	}
	
	@Override
	public void CreateDefaultData()
	{
		//超级管理员
		Map<String,ParamBean> maps = new HashMap<String,ParamBean>();
		// The row uses a fixed id of 1. Each time column gets its own call to
		// StringUtil.getDateNow, and "auto" goes in as both creator and modifier.
		maps.put(COLUMN_ID, new ParamBean(1));
		maps.put(COLUMN_ROLE_NAME, new ParamBean("超级管理员"));
		maps.put(COLUMN_ROLE_MEMO, new ParamBean("超级管理员"));
		// 2: 日期时间类型
		maps.put(COLUMN_CREATE_TIME, new ParamBean(StringUtil.getDateNow(), 2));
		maps.put(COLUMN_CREATE, new ParamBean("auto"));
		maps.put(COLUMN_MODIFY_TIME, new ParamBean(StringUtil.getDateNow(), 2));
		maps.put(COLUMN_MODIFIER, new ParamBean("auto"));
		dbHelper.AddData(DATABASE_TABLE_NAME, maps, true);
	}
	
	@Override
	public int AddNewDataInfo(Map<String,ParamBean> param)
	{
		// Passes the caller's map straight to AddData with the flag false, whereas the seeded role
		// row uses true.
		return dbHelper.AddData(DATABASE_TABLE_NAME, param, false);
	}
	
	
	/**
	 * 查询用户与角色的权限关系信息
	 * 
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Result listSysUserRole(Map<String, ParamBean> param) {
		// Returns null when userId is missing. The user filter sits in the LEFT JOIN's ON clause,
		// so every role is listed: user_count counts link rows for that user and role, and 0 means
		// the user lacks the role. Example: a user with userId 5 linked only to role 1 gives
		// user_count 1 for role 1 and 0 for all others. The role id comes back under the alias
		// role_id.
		if (param.get("userId") != null) {
			String sql = "SELECT T1.id as role_id, T1." + COLUMN_ROLE_NAME
					+ ", COUNT(T2.id) as user_count FROM " + DATABASE_TABLE_NAME + " T1"
					+ " LEFT JOIN tb_sys_role_user T2"
					+ " ON T1.id = T2.role_id"
					+ " AND T2.user_id = " + parseId(param.get("userId").getValue()) 
					+ " GROUP BY T1.id ,T1." + COLUMN_ROLE_NAME;
			// 查询
			return dbHelper.QueryBySql(sql);
		}
		return null;
	}
	
	/**
	 * 获取用户所有的角色
	 * 
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Result listSysRoleByUserId(Map<String, Object> param) {
		// Returns null when userId is missing. Unlike listSysUserRole, the map holds the raw user
		// id, not a ParamBean. Only roles linked to that user are returned, each with its full set
		// of columns.
		if (param.get("userId") != null) {
			String sql = "SELECT T1.id, T1." + COLUMN_ROLE_NAME + ", T1." + COLUMN_ROLE_MEMO 
					+ ", T1." + COLUMN_CREATE_TIME + ", T1." + COLUMN_CREATE 
					+ ", T1." + COLUMN_MODIFY_TIME + ", T1." + COLUMN_MODIFIER + " FROM " + DATABASE_TABLE_NAME + " T1 WHERE"
					+ " EXISTS (SELECT 1 FROM tb_sys_role_user T2"
					+ " WHERE T1.id = T2.role_id"
					+ " AND T2.user_id = " + parseId(param.get("userId")) + ")";
			//查询
			return dbHelper.QueryBySql(sql);
		}
		return null;
	}

	/**
	 * Trims the string form and parses it as a long, so "12 " gives 12. A non-numeric value throws
	 * NumberFormatException before the query is built.
	 */
	private static long parseId(Object value) {
		return Long.parseLong(String.valueOf(value).trim());
	}
}
