/*
 * Declares the table-level operations that a DAO exposes for one table. Names, search, order and
 * date columns describe the table. The rest cover creating the table, reading, counting, paging,
 * writing and deleting. Column values are passed as maps of column name to ParamBean, whose type
 * chooses how each value is used.
 */
package com.brameto.common.common.database.dao;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.jstl.sql.Result;

/**
 * 数据表操作接口: what DaoBaseClass offers to callers that hold a table by its key
 * (BaseDatabaseManager.getDatabase).
 */
public interface IDaoBaseClass {
	/**表名称*/
	String GetDataBaseName();
	/**搜索字段列表*/
	String[] GetKeywordsColumn();
	/**排序字段列表*/
	String[] GetOrderColumn();
	/**日期字段列表，没有时为null*/
	String[] GetDateColumn();
	String GetIdColumn();

	boolean IsTableExit();
	int CreateTable();
	/**创建默认数据*/
	void CreateDefaultData();

	String GetStatisticsData(Map<String, ParamBean> params, String keywords);
	Result GetAllData(Map<String, ParamBean> params, String condition, String group, String having, String[] ignoreKeys, boolean isOrderDesc);
	/**
	 * Any DbPageData has its pageCount taken from count and pageSize in its only constructor. For
	 * example, 25 records at 10 per page give (25+9)/10 = 3 pages, and a pageSize of 0 gives 1
	 * page.
	 */
	DbPageData GetDataByPage(int pageSize, int currentPage, int count, Map<String, ParamBean> params, String keywords, String[] ignoreKeys, String group, String having, boolean isOrderDesc);
	int GetCountByCondition(Map<String, ParamBean> params, String keywords, String condition, String[] ignoreKeys);
	int IsDataExist(Map<String, ParamBean> params);

	int AddNewDataInfo(Map<String, ParamBean> params);
	/**
	 * Differs from AddNewDataInfo only in the ignore flag passed alongside the values.
	 */
	int AddIgnoreDataInfo(Map<String, ParamBean> params, boolean ignore);
	/**
	 * The one-argument overload takes only the rows, with no batchSize or commitSize of its own.
	 */
	int BatchAddData(List<Map<String, ParamBean>> list, int batchSize, int commitSize);
	int BatchAddData(List<Map<String, ParamBean>> list);
	int UpdateDataById(Map<String, ParamBean> params, String StrId);
	int UpdateDataByCondition(Map<String, ParamBean> params, String key, String value);
	int DeleteDataInfoById(String StrId);
	int DeleteDataInfoByCondition(Map<String, ParamBean> params, String condition, String group, String having, String[] ignoreKeys);
	boolean TruncationData();
}
