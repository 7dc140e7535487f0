/*
 * Defines the tb_sys_const table of typed constants. Each row holds a type code and description, a
 * constant code and name, a display order, a memo and a validity flag. CreateTable declares the
 * columns and passes const_code in the column array given to dbHelper.CreateTable.
 * CreateDefaultData leaves the writing of initial rows to ConstManager.AddData.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;
import com.brameto.server.wcsclient.common.ConstManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统常量表
 */
public class DaoConst extends DaoBaseClass implements IDaoBaseClass {

	//Const 表
	public final static String DATABASE_TABLE_NAME = "tb_sys_const";

	//类型编码
	public final static String COLUMN_TYPE_CODE = "type_code";
	//类型说明
	public final static String COLUMN_TYPE_DESC = "type_desc";
	//常量编码
	public final static String COLUMN_CONST_CODE = "const_code";
	//常量名称
	public final static String COLUMN_CONST_NAME = "const_name";
	//排序号
	public final static String COLUMN_SHOW_ORDER = "show_order";
	//备注
	public final static String COLUMN_CONST_MEMO = "const_memo";
	//是否有效
	public final static String COLUMN_IS_VALID = "is_valid";
	
	/**
	 * Created on the first GetInstance call and shared afterwards.
	 */
	private static DaoConst instance = null;
	
	public static DaoConst GetInstance(){
		if(instance == null){
			instance = new DaoConst();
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
		columnList.add(new String[]{COLUMN_TYPE_CODE, "bigint", "20", "NOT NULL"});
		columnList.add(new String[]{COLUMN_TYPE_DESC, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CONST_CODE, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CONST_NAME, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_SHOW_ORDER, "int", "11", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CONST_MEMO, "varchar", "500", "NOT NULL"});
		// The default is ConstManager.CONST_VALUE_STATUS_VALID wrapped in single quotes, so rows
		// inserted without is_valid take that constant.
		columnList.add(new String[]{COLUMN_IS_VALID, "int", "11", "default '"+ConstManager.CONST_VALUE_STATUS_VALID+"'"});
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, new String[]{ COLUMN_CONST_CODE });
	}
	
	@Override
	public void CreateDefaultData(){
		ConstManager mgr = new ConstManager();
		mgr.AddData();
	}
}
