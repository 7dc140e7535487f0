/*
 * Abstract base for table data-access objects: subclasses supply the table name, keyword columns
 * and order columns, and the data methods pass these with the caller's arguments to the
 * IDatabaseHelper taken from DbHelper at construction. The constructor checks for the table and,
 * if it is missing, creates it and seeds default data. Because this happens inside the base
 * constructor, subclass overrides of CreateTable and CreateDefaultData run before the subclass's
 * own field initializers.
 */
package com.brameto.common.common.database.dao;

import com.brameto.common.common.database.DbHelper;
import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.helper.IDatabaseHelper;
import com.brameto.common.utils.StringUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

public abstract class DaoBaseClass implements IDaoBaseClass {
	public IDatabaseHelper dbHelper;
	/**
	 * Static and not final, so reassigning it changes the id column for every subclass that does
	 * not override GetIdColumn.
	 */
	public static String COLUMN_ID = "id";
	public static String ALL_FIELD = "*";
	
	/**
	 * Default data is written only when the table was missing and CreateTable made it exist. A
	 * table that already exists is never reseeded.
	 */
	public DaoBaseClass() {
		dbHelper = DbHelper.GetCurrentHelper();
		if (!IsTableExit()) {
			CreateTable();
			if (IsTableExit()) {
				CreateDefaultData();
			}
		}
	}
	
	/**
	 * Returns false when there is no helper or StringUtil.isNull accepts the database name, so the
	 * constructor then tries CreateTable. The value of GetDataBaseName is passed as the table
	 * name.
	 */
	public boolean IsTableExit(){
		if(dbHelper == null)
			return false;
		String dataBaseName = dbHelper.GetDatabaseName();
		if(StringUtil.isNull(dataBaseName))
			return false;
		return dbHelper.IsTableExit(dataBaseName, GetDataBaseName());
	}
	
	public String[] GetDateColumn() {
		return null;
	}

	public String GetStatisticsData(Map<String, ParamBean> params,String keywords) {
		return null;
	}

	public String GetIdColumn() {
		return COLUMN_ID;
	}
	
	public Result GetAllData(Map<String, ParamBean> params, String condition, String group, String having, String[] ignoreKeys, boolean isOrderDesc) {
		return dbHelper.GetAllData(GetDataBaseName(),null, params, condition,isOrderDesc,GetOrderColumn(), group, having, ignoreKeys);
	}
	
	public DbPageData GetDataByPage(int pageSize, int currentPage, int count,Map<String, ParamBean> params, String keywords, String[] ignoreKeys, String group, String having, boolean isOrderDesc){
		return dbHelper.GetDataPage(GetDataBaseName(),pageSize, currentPage, count, ALL_FIELD, params, GetKeywordsColumn(), keywords, null, isOrderDesc, GetOrderColumn(), group, having, ignoreKeys);
	}
	
	/**
	 * The default creates nothing and returns 0, so without an override a missing table stays
	 * missing and CreateDefaultData is skipped.
	 */
	public int CreateTable(){
		return 0;
	}
	/**创建默认数据*/
	public void CreateDefaultData(){
		
	}
	
	public abstract String GetDataBaseName();
	public abstract String[] GetKeywordsColumn();
	public abstract String[] GetOrderColumn();
	
	/**
	 * Deletes by GetIdColumn(), as UpdateDataById updates by it.
	 */
	public int DeleteDataInfoById(String StrId) {
		return dbHelper.DeleteDataForId(GetDataBaseName(), GetIdColumn(), StrId);
	}
	
	public int DeleteDataInfoByCondition(Map<String, ParamBean> params, String condition, String group, String having, String[] ignoreKeys){
		return dbHelper.DeleteDataForCondition(GetDataBaseName(), params, condition, group, having, ignoreKeys);
	}

	public int GetCountByCondition(Map<String, ParamBean> params, String keywords, String condition, String[] ignoreKeys) {
		return dbHelper.GetCount(GetDataBaseName(), params, GetKeywordsColumn(), keywords, condition, null,null, ignoreKeys);
	}

	public int AddNewDataInfo(Map<String, ParamBean> params) {
		return dbHelper.AddData(GetDataBaseName(), params, false);
	}
	public int AddIgnoreDataInfo(Map<String, ParamBean> params,boolean ignore) {
		return dbHelper.AddData(GetDataBaseName(), params,ignore);
	}
	
	public int BatchAddData(List<Map<String, ParamBean>> list, int batchSize, int commitSize) {
		return dbHelper.BatchAddData(GetDataBaseName(), list, batchSize,commitSize);
	}

	/**
	 * Uses a batch size of 500 and a commit size of 1000.
	 */
	public int BatchAddData(List<Map<String, ParamBean>> list) {
		return BatchAddData(list, 500, 1000);
	}
	
	public int UpdateDataById(Map<String, ParamBean> params, String StrId) {
		return dbHelper.UpdateData(GetDataBaseName(), params, GetIdColumn(), StrId);
	}
	
	/**
	 * Matches on the single column key equal to value, the same helper path UpdateDataById takes
	 * with GetIdColumn.
	 */
	public int UpdateDataByCondition(Map<String, ParamBean> params, String key, String value) {
		return dbHelper.UpdateData(GetDataBaseName(), params, key, value);
	}

	/**
	 * Returns the number of matching rows rather than a boolean. Any nonzero result means a match
	 * exists.
	 */
	public int IsDataExist(Map<String, ParamBean> params) {
		return dbHelper.GetCount(GetDataBaseName(), params, null,null, null, null,null, null);
	}

	public boolean TruncationData() {
		return dbHelper.TruncateTable(GetDataBaseName());
	}
}
