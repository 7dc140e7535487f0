/*
 * Defines the tb_sys_annex attachment table. Each row records a stored file's path, name, size and
 * type, plus the linked object's id, a relation type, a category, the creation time and the
 * creator. The shared instance from GetInstance gives the table name and column layout to the
 * inherited base class, and CreateTable hands that layout to dbHelper.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件表
 */
public class DaoAnnex extends DaoBaseClass implements IDaoBaseClass{

	//Annex 表
	public final static String DATABASE_TABLE_NAME = "tb_sys_annex";
	
	//关联类型
	public final static String COLUMN_ANNEX_TYPE = "annex_type";
	//关联对象ID
	public final static String COLUMN_OBJ_ID = "obj_id";
	//附件类型
	public final static String COLUMN_ANNEX_CATEGORY = "annex_category";
	//文件路径
	public final static String COLUMN_FILE_PATH = "file_path";
	//文件名称
	public final static String COLUMN_FILE_NAME = "file_name";
	//文件大小
	public final static String COLUMN_FILE_SIZE = "file_size";
	//文件类型
	public final static String COLUMN_FILE_TYPE = "file_type";
	//创建时间
	public final static String COLUMN_CREATE_TIME = "create_time";
	//创建人
	public final static String COLUMN_CREATOR = "creator";
	
	/**
	 * Created by GetInstance on its first call and reused afterwards.
	 */
	private static DaoAnnex instance = null;
	
	public static DaoAnnex GetInstance(){
		if(instance == null){
			instance = new DaoAnnex();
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
		// Entries are {column, SQL type, length, constraint}; every column here is NOT NULL, and
		// the datetime column gets an empty length.
		columnList.add(new String[]{COLUMN_ID, "int", "11", "NOT NULL"});
		columnList.add(new String[]{COLUMN_ANNEX_TYPE, "bigint", "20", "NOT NULL"});
		columnList.add(new String[]{COLUMN_OBJ_ID, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_ANNEX_CATEGORY, "bigint", "20", "NOT NULL"});
		columnList.add(new String[]{COLUMN_FILE_PATH, "varchar", "200", "NOT NULL"});
		columnList.add(new String[]{COLUMN_FILE_NAME, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_FILE_SIZE, "bigint", "20", "NOT NULL"});
		columnList.add(new String[]{COLUMN_FILE_TYPE, "varchar", "200", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CREATE_TIME, "datetime", "", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CREATOR, "varchar", "100", "NOT NULL"});
		// Unlike the action and const tables, null is passed where they give a column array.
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, null);
	}

}
