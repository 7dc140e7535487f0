/*
 * Keeps system messages in tb_sys_message and keeps the per-user delivery table of DaoMessageUser
 * in step with it. Deleting one message, or truncating all of them, first clears the matching rows
 * in the user-message table and only then runs the base class operation on this table. Reads and
 * inserts go through the inherited DaoBaseClass methods.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoMessage extends DaoBaseClass implements IDaoBaseClass
{

	/*------------------------------数据库表常量------------------------------*/
	/**
	 * 数据库表名称
	 */
	public static final String DATABASE_TABLE_NAME = "tb_sys_message";

	
    public static final String COLUMN_MES_NUMBER = "mes_number";//消息编码
    
    public static final String COLUMN_MES_TITLE = "mes_title";//消息标题
    
    public static final String COLUMN_MES_CONTENT = "mes_content";//消息内容

    public static final String COLUMN_MES_TYPE = "mes_type";//消息类型
    
    public static final String COLUMN_URL = "mes_url";//跳转地址
    
	public static final String COLUMN_CREATOR = "creator";//创建人
	
	public static final String COLUMN_CREATE_TIME = "create_time";//创建时间

	public static final String COLUMN_MODIFY_TIME = "modify_time";//修改时间

	//===========================================================//
	/**
	 * 单例模式
	 */
	private static DaoMessage instance = null;
	/**
	 * Creates one shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DaoMessage GetInstance()
	{
		if(instance == null){
            instance = new DaoMessage();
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
		// Each entry is {column, type, length, constraint}. mes_content is text with no length or
		// constraint, and creator is varchar but defaults to 1. A column array holding mes_number
		// is passed as the third argument.
		List<String[]> fileds = new ArrayList<String[]>();
        fileds.add(new String[]{COLUMN_MES_NUMBER, "varchar", "50", "NOT NULL"});		
        fileds.add(new String[]{COLUMN_MES_TITLE, "varchar", "100", "NOT NULL"});
        fileds.add(new String[]{COLUMN_MES_CONTENT, "text", "", ""});
        fileds.add(new String[]{COLUMN_MES_TYPE, "varchar", "10", "DEFAULT ''"});
        fileds.add(new String[]{COLUMN_URL, "varchar", "50", "DEFAULT ''"});
        fileds.add(new String[]{COLUMN_CREATOR, "varchar", "50", "DEFAULT 1"});
        fileds.add(new String[]{COLUMN_CREATE_TIME, "datetime", "", "DEFAULT NULL"});
        fileds.add(new String[]{COLUMN_MODIFY_TIME, "datetime", "", "DEFAULT NULL"});
		return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, new String[]{COLUMN_MES_NUMBER});
	}
	
	/**
	 * 删除消息
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public int DeleteDataInfoById(String id) {
		// 用户消息表也需要删除
		Map<String,ParamBean> maps = new HashMap<>();
		// Matches the user-message rows whose mes_id equals the id being deleted. The four null
		// arguments leave the other options of DeleteDataInfoByCondition unset.
		maps.put(DaoMessageUser.COLUMN_MES_ID, new ParamBean(id));
		DaoMessageUser.GetInstance().DeleteDataInfoByCondition(maps,null,null,null,null);
		// Only the base class's result is returned; the outcome of the user-message delete is not
		// reported.
		return super.DeleteDataInfoById(id);
	}
	
	
	@Override
	public boolean TruncationData() {
		// 用户消息表也需要清空
		DaoMessageUser.GetInstance().TruncationData();
		// The user-message table is cleared before this one, and only this table's truncation
		// result is returned.
		return super.TruncationData();
	}
}
