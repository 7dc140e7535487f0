/*
 * Defines the tb_sys_license table, which ties a machine code to a license code, a user name,
 * start and end times and a validity flag. AddNewDataInfo replaces the base insert: it rejects
 * maps without machine_code and refuses a machine code already stored. It fills in the creation
 * time and validity itself before writing through dbHelper.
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

/**
 * 授权码管理表
 */
public class DaoLicense extends DaoBaseClass implements IDaoBaseClass {

	// License 表
	public final static String DATABASE_TABLE_NAME = "tb_sys_license";

	// 用户名称
	public final static String COLUMN_USER_NAME = "user_name";
	// 计算机码
	public final static String COLUMN_MACHINE_CODE = "machine_code";
	// 授权码
	public final static String COLUMN_LICENSE_CODE = "license_code";
	// 开通时间
	public final static String COLUMN_CREATE_TIME = "create_time";
	// 到期时间
	public final static String COLUMN_OUT_TIME = "out_time";
	// 是否有效
	public final static String COLUMN_IS_VALID = "is_valid";

	
	private static DaoLicense instance = null;

	public static DaoLicense GetInstance(){
		if(instance == null){
			instance = new DaoLicense();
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
		columnList.add(new String[]{COLUMN_USER_NAME, "varchar", "20", "DEFAULT NULL"});
		columnList.add(new String[]{COLUMN_MACHINE_CODE, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_LICENSE_CODE, "varchar", "100", "NOT NULL"});
		columnList.add(new String[]{COLUMN_CREATE_TIME, "datetime", "", "DEFAULT NULL"});
		columnList.add(new String[]{COLUMN_OUT_TIME, "datetime", "", "DEFAULT NULL"});
		columnList.add(new String[]{COLUMN_IS_VALID, "varchar", "500", "DEFAULT '0'"});
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, new String[]{COLUMN_MACHINE_CODE});
	}

	@Override
	public int AddNewDataInfo(Map<String, ParamBean> dataMap) {
		// Returns -2 when dataMap is null or has no machine_code entry, and -1 when a row with the
		// same machine_code exists. Otherwise it returns the value from dbHelper.AddData.
		if (dataMap != null && dataMap.containsKey(COLUMN_MACHINE_CODE)) {
			// 判断是否存在
			Map<String, ParamBean> whereMap = new HashMap<String, ParamBean>();
			whereMap.put(COLUMN_MACHINE_CODE, dataMap.get(COLUMN_MACHINE_CODE));
			// The existence check runs before the map is changed, so a rejected call leaves
			// dataMap untouched.
			int count = GetCountByCondition(whereMap, null, null, null);
			if (count > 0) {
				// 数据已存在
				return -1;
			}
			// 设置默认数据
			String date = StringUtil.getDateNow();

			// Overwrites any create_time or is_valid the caller supplied, and these puts modify
			// the caller's own map.
			dataMap.put(COLUMN_CREATE_TIME, new ParamBean(date, 2));
			// "0" matches the column default declared in CreateTable.
			dataMap.put(COLUMN_IS_VALID, new ParamBean("0"));
			return dbHelper.AddData(DATABASE_TABLE_NAME, dataMap, false);
		}
		return -2;
	}

}
