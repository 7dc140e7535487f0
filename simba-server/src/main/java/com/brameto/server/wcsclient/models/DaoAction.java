/*
 * Maps the tb_sys_action table and reads which actions are linked to roles through
 * tb_sys_role_action. CreateTable declares the schema, and the three list methods build SQL text
 * by concatenation and run it through the inherited dbHelper.QueryBySql. Role ids taken from
 * paramMap pass through toNumericId before they reach the SQL. Any id that does not parse as a
 * long makes the method return null without querying.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

public class DaoAction extends DaoBaseClass implements IDaoBaseClass {

	// action 表
	public final static String DATABASE_TABLE_NAME = "tb_sys_action";
	public static final String COLUMN_ACTION_CODE = "action_code";
	public static final String COLUMN_ACTION_NAME = "action_name";
	public static final String COLUMN_ACTION_URL = "action_url";
	public static final String COLUMN_SYSTEM_MODULE = "system_module";
	public static final String COLUMN_DESCRIPTION = "description";

	/**
	 * Created on the first GetInstance call and returned on every later call.
	 */
	private static DaoAction instance = null;
	
	public static DaoAction GetInstance(){
		if(instance == null){
			instance = new DaoAction();
		}
		return instance;
	}
	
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
		List<String[]> columnList = new ArrayList<String[]>();
		// Each entry is {column, SQL type, length, constraint}; COLUMN_ID comes from the base
		// class.
		columnList.add(new String[] { COLUMN_ID, "int", "11", "NOT NULL" });
		columnList.add(new String[] { COLUMN_ACTION_CODE, "varchar", "100", "NOT NULL" });
		columnList.add(new String[] { COLUMN_ACTION_NAME, "varchar", "100", "NOT NULL" });
		columnList.add(new String[] { COLUMN_ACTION_URL, "varchar", "200", "DEFAULT ''" });
		columnList.add(new String[] { COLUMN_SYSTEM_MODULE, "varchar", "100", "NOT NULL" });
		columnList.add(new String[] { COLUMN_DESCRIPTION, "varchar", "500", "DEFAULT ''" });
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, new String[] { COLUMN_ACTION_CODE });
	}
	
	/**
	 * 查询系统相关的角色action编码列表
	 * 
	 * @param paramMap
	 *            条件参数
	 * @return 返回查询结果
	 */
	public Result listSysRoleActionCode(Map<String, Object> paramMap) {
		// Without roleIdList the subquery has no role filter, so every action linked to at least
		// one role is returned. Example: roleIdList ["3", " 08 "] ends as "... WHERE
		// T1.action_code = T2.action_code AND (T2.role_id = 3 OR T2.role_id = 8 ))". paramMap
		// itself must not be null.
		String sql = "SELECT T1.action_code"
				+ " FROM " + DATABASE_TABLE_NAME + " T1" 
				+ " WHERE EXISTS (SELECT 1 FROM tb_sys_role_action T2"
				+ " WHERE T1." + COLUMN_ACTION_CODE + " = T2.action_code";
		// 查询条件
		if (paramMap.get("roleIdList") != null) {
			@SuppressWarnings("unchecked")
			List<String> roleIdList = (List<String>) paramMap.get("roleIdList");
			sql += " AND (";
			for (String roleId : roleIdList) {
				// A single unparseable id aborts the whole query with null rather than being
				// skipped.
				String numericRoleId = toNumericId(roleId);
				if (numericRoleId == null) {
					return null;
				}
				sql += "T2.role_id = " + numericRoleId + " OR ";
			}
			if (roleIdList.size() > 0) {
				// Trims the trailing "OR " (3 chars): "T2.role_id = 5 OR " becomes "T2.role_id = 5
				// ". An empty list matches no role, so no action is listed.
				sql = sql.substring(0, sql.length() - 3);
			} else {
				sql += "1=2";
			}
			sql += ")";
		}
		// Closes the EXISTS subquery opened in the first statement; it is needed whether or not
		// the role filter was added.
		sql += ")";
		return dbHelper.QueryBySql(sql);
	}
	
	/**
	 * 查询系统相关的角色action列表
	 * 
	 * @param paramMap
	 *            条件参数
	 * @return 返回查询结果
	 */
	public Result listSysRoleAction(Map<String, Object> paramMap) {
		// Same role filter and null rules as listSysRoleActionCode, but it returns all six columns
		// of each action.
		String sql = "SELECT T1.id,T1.action_code,T1.action_name,T1.action_url,T1.system_module,T1.description"
				+ " FROM " + DATABASE_TABLE_NAME + " T1" 
				+ " WHERE EXISTS (SELECT 1 FROM tb_sys_role_action T2"
				+ " WHERE T1." + COLUMN_ACTION_CODE + " = T2.action_code";
		// 查询条件
		if (paramMap.get("roleIdList") != null) {
			@SuppressWarnings("unchecked")
			List<String> roleIdList = (List<String>) paramMap.get("roleIdList");
			sql += " AND (";
			for (String roleId : roleIdList) {
				String numericRoleId = toNumericId(roleId);
				if (numericRoleId == null) {
					return null;
				}
				sql += "T2.role_id = " + numericRoleId + " OR ";
			}
			if (roleIdList.size() > 0) {
				sql = sql.substring(0, sql.length() - 3);
			} else {
				sql += "1=2";
			}
			sql += ")";
		}
		sql += ")";
		return dbHelper.QueryBySql(sql);
	}
	
	/**
	 * 根据角色ID查询action列表及其与该角色的关联数
	 * 
	 * @param paramMap
	 *            条件参数
	 * @return 返回查询结果，未给出角色ID时返回null
	 */
	public Result listSysActionRoleInfo(Map<String, Object> paramMap) {
		String sql = "";
		// 查询条件
		if (paramMap.get("roleId") != null) {
			String numericRoleId = toNumericId(paramMap.get("roleId"));
			if (numericRoleId == null) {
				return null;
			}
			// The role condition sits in the LEFT JOIN's ON clause rather than in WHERE, so every
			// action is kept. role_count is 0 for actions not linked to the role and counts the
			// matching links otherwise; for example, roleId "12" gives 1 for an action with one
			// link to role 12.
			sql = "SELECT T1.id, T1.action_code, T1.action_name, T1.system_module, COUNT(T2.role_id) AS role_count"+
				 " FROM " + DATABASE_TABLE_NAME + " T1" +
				 " LEFT JOIN tb_sys_role_action T2" +
				 " ON T1." + COLUMN_ACTION_CODE + " = T2.action_code" + 
				 " AND T2.role_id = " + numericRoleId+
				 " GROUP BY T1.id,T1.action_code,T1.action_name,T1.system_module";
		}
		else{
			return null;
		}
		return dbHelper.QueryBySql(sql);
	}

	/**
	 * Parses the value as a signed long after trimming and returns its plain decimal text: " 007 "
	 * becomes "7" and "+5" becomes "5". Null, text such as "5a", or numbers beyond the long range
	 * give null. Only this output is concatenated into the SQL above.
	 */
	private static String toNumericId(Object value) {
		if (value == null) {
			return null;
		}
		try {
			return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	
}
