/*
 * Defines the tb_sys_link table of network links, each with an IP, a port, a link key, a
 * server/client flag, a validity flag and a description. Besides the schema, it overrides insert
 * and delete-by-id, and both end by calling the base-class implementations.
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

public class DaoLink extends DaoBaseClass implements IDaoBaseClass
{
	// 网络连接表
	public final static String DATABASE_TABLE_NAME = "tb_sys_link";

	// 网络连接IP
	public final static String COLUMN_LINK_IP = "link_ip";
	// 网络连接端口
	public final static String COLUMN_LINK_PORT = "link_port";
	// 网络连接KEY
	public final static String COLUMN_LINK_KEY = "link_key";
	// 是否是服务端
	public final static String COLUMN_IS_SERVER = "is_server";
	// 是否有效
	public final static String COLUMN_IS_VALID = "is_valid";
	// 描述
	public final static String COLUMN_DESCRIPTION = "description";

	private static DaoLink instance = null;

	public static DaoLink GetInstance()
	{
		if (instance == null)
		{
			instance = new DaoLink();
		}
		return instance;
	}

	@Override
	public String GetDataBaseName()
	{
		return DATABASE_TABLE_NAME;
	}

	@Override
	public String[] GetKeywordsColumn()
	{
		return null;
	}

	@Override
	public String[] GetOrderColumn()
	{
		return null;

	}

	@Override
	public int CreateTable()
	{
		List<String[]> columnList = new ArrayList<String[]>();
		columnList.add(new String[] { COLUMN_ID, "int", "11", "NOT NULL" });
		columnList.add(new String[] { COLUMN_LINK_IP, "varchar", "100", "NOT NULL" });
		columnList.add(new String[] { COLUMN_LINK_PORT, "varchar", "100", "NOT NULL" });
		columnList.add(new String[] { COLUMN_LINK_KEY, "varchar", "100", "NOT NULL" });
		// Defaults are ConstManager constants appended right after DEFAULT without quotes.
		// is_server defaults to the client link type and is_valid to the valid status.
		columnList.add(new String[] { COLUMN_IS_SERVER, "varchar", "11", "DEFAULT " + ConstManager.CONST_VALUE_LINK_TYPE_CLIENT });
		columnList.add(new String[] { COLUMN_IS_VALID, "varchar", "11", "DEFAULT " + ConstManager.CONST_VALUE_STATUS_VALID });
		columnList.add(new String[] { COLUMN_DESCRIPTION, "varchar", "500", "DEFAULT ''" });
		// link_key is the column passed in the array argument to dbHelper.CreateTable.
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, new String[] { COLUMN_LINK_KEY });
	}

	@Override
	public int AddNewDataInfo(Map<String, ParamBean> dataMap)
	{
		try
		{
			// Both lookups dereference map entries, so a null dataMap, or one missing is_valid or
			// is_server, throws here.
			if (dataMap.get(COLUMN_IS_VALID).getValue().equals(ConstManager.CONST_VALUE_STATUS_VALID) && dataMap.get(COLUMN_IS_SERVER).getValue().equals(ConstManager.CONST_VALUE_LINK_TYPE_CLIENT))
			{
				
			}
		}
		catch (Exception e) {
			// Any such exception becomes a return of 0 and no row is written; otherwise the base
			// insert runs.
			return 0;
		}
		return super.AddNewDataInfo(dataMap);
	}
	
	@Override
	public int DeleteDataInfoById(String id)
	{
		Map<String,ParamBean> par = new HashMap<String,ParamBean>();
		par.put(COLUMN_ID, new ParamBean(id));
		// Reads all columns of the row with this id through dbHelper before the delete.
		Result listLink = dbHelper.GetAllData(DATABASE_TABLE_NAME, "*", par, null, false, null, null, null, null);
		if(listLink!=null && listLink.getRowCount()>0)
		{
			listLink.getRows()[0].get(DaoLink.COLUMN_LINK_KEY).toString();
		}
		// The base delete runs whether or not the lookup found a row.
		return super.DeleteDataInfoById(id);
	}
}
