/*
 * Declares the SQL operations one configured database offers to the DAOs. Reads come in two forms:
 * one names a single table with its field list, the other takes a TableBean whose tables and
 * TableRelation strings describe a join. Query values arrive as maps of column name to ParamBean.
 * Raw SQL goes through UpdateBySql, QueryBySql and QueryByScalar. Schema calls create, delete,
 * truncate and check tables.
 */
package com.brameto.common.common.database.helper;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.bean.TableBean;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

/**
 * 数据库操作接口: what a DAO asks of one configured database (see MysqlDatabaseHelper).
 */
public interface IDatabaseHelper {
	String GetDatabaseName();

	Boolean HeartBeat();

	/**
	 * The returned DbPageData always derives pageCount from count and pageSize. For example, 7
	 * records at 5 per page give (7+4)/5 = 2 pages.
	 */
	DbPageData GetDataPage(String tableName, int pageSize, int currentPage, int count, String fields, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys);

	/**
	 * Takes the tables, aliases and join conditions from the TableBean in place of a single table
	 * name.
	 */
	DbPageData GetDataPage(TableBean databases, int pageSize, int currentPage, int count, String fields, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys);

	Result GetAllData(String tableName, String fileds, Map<String, ParamBean> maps, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys);

	Result GetAllData(TableBean databases, Map<String, ParamBean> maps, String condition, boolean isOrderDesc, String[] orderColumns, String group, String having, String[] ignoreKeys);

	int UpdateBySql(String sql);

	Result QueryBySql(String sql);

	int QueryByScalar(String sql);

	int AddData(String tableName, Map<String, ParamBean> maps, boolean isIgnore);

	int BatchAddData(String tableName, List<Map<String, ParamBean>> list, int batchSize, int commitSize);

	int UpdateData(String tableName, Map<String, ParamBean> maps, String condition, String value);

	int DeleteDataForId(String tableName, String condition, String value);

	int DeleteDataForCondition(String tableName, Map<String, ParamBean> maps, String condition, String group, String having, String[] ignoreKeys);

	boolean TruncateTable(String tableName);

	int CreateTable(String tableName, List<String[]> list, String[] uniqueKey);

	int DeleteTable(String tableName);

	boolean IsTableExit(String databaseName, String tableName);

	int GetCount(String tableName, Map<String, ParamBean> maps, String[] keywordColumns, String keywordValue, String condition, String group, String having, String[] ignoreKeys);

	/**
	 * Takes the search columns and one keyword value, the same pair that GetDataPage and GetCount
	 * accept as keywordColumns and keywordValue.
	 */
	String GetSearchKeywordCondition(String[] searchKeywords, String value);
}
