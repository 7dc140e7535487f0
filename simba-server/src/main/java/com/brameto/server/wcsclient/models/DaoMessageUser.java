/*
 * Holds one row per message sent to a user, with mes_id, user_id and a status. It pages through
 * these rows joined with their message and that message's category. The paging query names the
 * three tables master, deputy and type, and GetOrderColumn's "master." prefix points at the first
 * of these. Counting runs on this table alone. DaoMessage clears rows here before it deletes or
 * truncates messages.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.DbPageData;
import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.bean.TableBean;
import com.brameto.common.common.database.bean.TableInfo;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoMessageUser extends DaoBaseClass implements IDaoBaseClass
{

	/*------------------------------数据库表常量------------------------------*/
	/**
	 * 数据库表名称
	 */
	public static final String DATABASE_TABLE_NAME = "tb_sys_message_user";
	
    public static final String COLUMN_MES_ID = "mes_id";//消息id
    
    public static final String COLUMN_USER_ID = "user_id";//用户id
    
    public static final String COLUMN_MES_STATUS = "mes_status";//消息状态

	public static final String COLUMN_CREATE_TIME = "create_time";

	//===========================================================//
	/**
	 * 单例模式
	 */
	private static DaoMessageUser instance = null;
	/**
	 * Creates one shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DaoMessageUser GetInstance()
	{
		if(instance == null){
            instance = new DaoMessageUser();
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
		// Both this table and the message table have a create_time column, so an unprefixed name
		// would be ambiguous in the paging join. The "master." prefix picks this table's time, not
		// the message's own.
		return new String[]{"master."+COLUMN_CREATE_TIME};
	}

	@Override
	public int CreateTable() {
		// mes_id is an int matched against the message table's id in the paging join. mes_status
		// is required varchar, and create_time may be null. No column array is passed as the third
		// argument.
		List<String[]> fileds = new ArrayList<String[]>();
        fileds.add(new String[]{COLUMN_MES_ID, "int", "11", "NOT NULL"});
		
        fileds.add(new String[]{COLUMN_USER_ID, "int", "11", "NOT NULL"});
        fileds.add(new String[]{COLUMN_MES_STATUS, "varchar", "11", "NOT NULL"});
        fileds.add(new String[]{COLUMN_CREATE_TIME, "datetime", "", "DEFAULT NULL"});

        return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, null);
	}
	
	/**
	 * 根据条件进行分页查询，关联消息表与消息类型表
	 * 
	 * @param pageSize
	 * @param currentPage
	 * @param count
	 * @param maps
	 *            查询条件
	 * @param keywords
	 * @param ignoreKeys
	 *            过滤不进行查询的数据
	 * @return
	 */
	@Override
	public DbPageData GetDataByPage(int pageSize, int currentPage, int count,
									Map<String, ParamBean> maps, String keywords, String[] ignoreKeys, String group,
									String having, boolean isOrderDesc) {
		// A null condition map is replaced by an empty one, so callers may pass null to page
		// without filters.
		if (maps == null) {
			maps = new HashMap<String, ParamBean>();
		}
		TableBean databases = new TableBean();
		// The fields listed for each alias are the columns each paged row carries. Both id and
		// create_time come from master, and the message's create_time comes from deputy.
		TableInfo masterTable = databases.addDatabase(DaoMessageUser.DATABASE_TABLE_NAME, "master", new String[] {
				databases.getField(COLUMN_MES_STATUS),databases.getField(COLUMN_CREATE_TIME), databases.getField(COLUMN_ID)});
		TableInfo sub1Table = databases.addDatabase(DaoMessage.DATABASE_TABLE_NAME, "deputy", new String[] {
				databases.getField(DaoMessage.COLUMN_MES_TITLE), databases.getField(DaoMessage.COLUMN_MES_TYPE),
				databases.getField(DaoMessage.COLUMN_URL), databases.getField(DaoMessage.COLUMN_MES_CONTENT),
				databases.getField(DaoMessage.COLUMN_CREATOR), databases.getField(DaoMessage.COLUMN_CREATE_TIME), databases.getField(DaoMessage.COLUMN_MES_NUMBER)

		});
		TableInfo type = databases.addDatabase(DaoMessageType.DATABASE_TABLE_NAME, "type",
				new String[] { databases.getField(DaoMessageType.COLUMN_TYPE_NAME)});

		// Joins each delivery row to its message on master.mes_id = deputy.id, then the message to
		// its category on deputy.mes_type = type.id.
		databases.addRelation(masterTable, COLUMN_MES_ID, sub1Table, DaoMessage.COLUMN_ID);
		databases.addRelation(sub1Table, DaoMessage.COLUMN_MES_TYPE, type, DaoMessageType.COLUMN_ID);
		return dbHelper.GetDataPage(databases, pageSize, currentPage, count, null,
				maps, this.GetKeywordsColumn(), keywords, null, true, GetOrderColumn(), null, null, ignoreKeys);
	}
	
	@Override
	public int GetCountByCondition(Map<String,ParamBean> maps, String keywords, String condition, String[] ignoreKeys)
	{
		// A null map becomes empty. The count uses tb_sys_message_user alone, with no join, so
		// conditions must name this table's columns.
		if(maps == null){
            maps = new HashMap<String,ParamBean>();
        }
		return dbHelper.GetCount(GetDataBaseName(), maps, this.GetKeywordsColumn(), keywords, null, null,null,ignoreKeys);
	}
}
