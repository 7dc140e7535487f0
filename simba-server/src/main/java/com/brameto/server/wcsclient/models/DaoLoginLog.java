/*
 * Defines the tb_sys_login_log table, whose rows hold a user's id and name, the login IP, browser
 * information and the login time. It only gives the table name and columns to the inherited base
 * class; no insert or query logic is overridden here.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;

public class DaoLoginLog extends DaoBaseClass implements IDaoBaseClass
{
	//LoginLog 表
	public final static String DATABASE_TABLE_NAME = "tb_sys_login_log";
	
	//用户ID
	public final static String COLUMN_USER_ID = "user_id";
	//用户名称
	public final static String COLUMN_USERNAME = "username";
	//登录IP
	public final static String COLUMN_LOGIN_IP = "login_ip";
	//浏览器信息
	public final static String COLUMN_BROWSER_INFO = "browser_info";
	//登录时间
	public final static String COLUMN_LOGIN_TIME = "login_time";
	
	/**
	 * Created on the first GetInstance call and shared afterwards.
	 */
	private static DaoLoginLog instance = null;

	public static DaoLoginLog GetInstance(){
		if(instance == null){
			instance = new DaoLoginLog();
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
		columnList.add(new String[]{COLUMN_ID, "int", "11", "NOT NULL"});
		columnList.add(new String[]{COLUMN_USER_ID, "bigint", "20", "NOT NULL"});
		columnList.add(new String[]{COLUMN_USERNAME, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_LOGIN_IP, "varchar", "200", "NOT NULL"});
		columnList.add(new String[]{COLUMN_BROWSER_INFO, "varchar", "200", "NOT NULL"});
		columnList.add(new String[]{COLUMN_LOGIN_TIME, "datetime", "", "NOT NULL"});
		// All six columns are NOT NULL, and null is passed where other tables name a key column.
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, null);
	}

}
