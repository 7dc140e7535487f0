/*
 * Stores message categories in tb_sys_message_type and answers which categories a role may use
 * through the link table tb_sys_role_message (alias T2, joined on type_id). CreateDefaultData
 * seeds category 1, and DaoMessageUser's paging join reaches a category through a message's
 * mes_type. Both queries read their role input through ParamBean.getValue, so callers must wrap
 * values in ParamBean. Role ids pass through parseId before they are concatenated into the SQL.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.server.wcsclient.common.ConstManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

/******************************************************************************** 
 * <br/><b>类  名：</b>DaoMessageType
 * <br/><b>类描述：</b>消息类型管理
 * ******************************************************************************
*/ 
public class DaoMessageType extends DaoBaseClass implements IDaoBaseClass
{

	/*------------------------------数据库表常量------------------------------*/
	/**
	 * 数据库表名称
	 */
	public static final String DATABASE_TABLE_NAME = "tb_sys_message_type";

	
    public static final String COLUMN_TYPE_NAME = "type_name";//类别名称
    
    public static final String COLUMN_PARENT_ID = "parent_id";//父类别

    public static final String COLUMN_IS_EDIT = "is_edit";//是否可标编辑

	//===========================================================//
	/**
	 * 单例模式
	 */
	private static DaoMessageType instance = null;
	/**
	 * Creates one shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DaoMessageType GetInstance()
	{
		if(instance == null){
            instance = new DaoMessageType();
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
		return null;
	}
	
	@Override
	public String[] GetOrderColumn() {
		return null;
	}
	
	@Override
	public int CreateTable() {
		// Entries are {name, type, length, constraint}; all three columns are required
		// varchar(100). The third argument is null, so no column array is given.
		List<String[]> fileds = new ArrayList<String[]>();
		fileds.add(new String[]{COLUMN_TYPE_NAME, "varchar", "100", "NOT NULL"});        
        fileds.add(new String[]{COLUMN_PARENT_ID, "varchar", "100", "NOT NULL"});
        fileds.add(new String[]{COLUMN_IS_EDIT, "varchar", "100", "NOT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, null);
	}
	
	@Override
	public void CreateDefaultData()
	{
		//id=1 系统消息
		Map<String,ParamBean> maps = new HashMap<String,ParamBean>();
		// The row is written with an explicit id of 1 rather than a generated one. parent_id is
		// the string "0", and the edit flag comes from ConstManager.
		maps.put(COLUMN_ID, new ParamBean(1));
		maps.put(COLUMN_TYPE_NAME, new ParamBean("系统消息"));
		maps.put(COLUMN_PARENT_ID, new ParamBean("0"));
		maps.put(COLUMN_IS_EDIT, new ParamBean(ConstManager.CONST_VALUE_IS_EDIT_YES));
		dbHelper.AddData(DATABASE_TABLE_NAME, maps, true);
	}
	/**
	 * 获取角色所拥有的消息类别
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Result listSysRoleMessage(Map<String,ParamBean> param)
	{
		// The EXISTS subquery stays open so the optional role filter can be added inside it; the
		// final append closes it.
		String sql = "SELECT T1.id, T1."+COLUMN_TYPE_NAME+", T1."+COLUMN_PARENT_ID+
				", T1."+COLUMN_IS_EDIT+", T1.east_flag" + 
				" FROM "+DATABASE_TABLE_NAME+" T1"+
				" WHERE EXISTS "+
				"(SELECT 1 FROM tb_sys_role_message T2 WHERE T1.id" + 
				" = T2.type_id";
		// roleIdList must be a ParamBean whose value is a List of Strings. Without this key, the
		// query lists each type linked to any role.
		if (param.get("roleIdList") != null) {
			List<String> roleIdList = (List<String>) param.get("roleIdList").getValue();
			sql += " AND (";
			for (String roleId : roleIdList) {
				sql +="T2.role_id = " + parseId(roleId) + " OR ";
			}
			// This strips the trailing "OR ". An empty list matches no role, so no type is listed.
			if (roleIdList.size() > 0) {
				sql = sql.substring(0, sql.length() - 3);//去除多余or
			} else {
				sql += "1=2";
			}
			sql += ")";
		}
		sql += ")";
		
		return dbHelper.QueryBySql(sql);
	}
	
	/**
	 * 查询消息类别与角色的权限关系信息
	 * 
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Result listSysMessageRoleInfo(Map<String, ParamBean> param) {
		// Returns null when roleId is missing. The role condition sits in the LEFT JOIN's ON
		// clause, so every category appears. role_count is 0 when the role has no link to the
		// category and 1 for a single link.
		if (param.get("roleId") != null) {
			String sql = "SELECT T1.id, T1." + COLUMN_TYPE_NAME + ", T1." + COLUMN_PARENT_ID
					+ ", COUNT(T2.role_id) AS role_count FROM " + DATABASE_TABLE_NAME
					+ " T1 LEFT JOIN tb_sys_role_message T2 ON T1.id = T2."
					+ "type_id AND T2.role_id = "
					+ parseId(param.get("roleId").getValue()) + " GROUP BY T1.id,T1." + COLUMN_TYPE_NAME + ",T1."
					+ COLUMN_PARENT_ID;
			return dbHelper.QueryBySql(sql);
		}
		return null;
	}

	/**
	 * Trims the string form and parses it as a long, so " 7" gives 7. A non-numeric value throws
	 * NumberFormatException before any SQL runs.
	 */
	private static long parseId(Object value) {
		return Long.parseLong(String.valueOf(value).trim());
	}
}
