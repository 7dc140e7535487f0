/*
 * Records monitoring events in tb_monitor_info. AddNewMonitorInfo fills only the source, monitorID
 * and content columns and does not set id or recordDate itself. GetDateColumn names recordDate as
 * the table's date column for the base class. Column names here are camelCase, unlike the
 * snake_case names of the other tables.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 * <br/><b>类  名：</b>DaoMonitor
 * <br/><b>类描述：</b>消息实时监控
 * ******************************************************************************
 */
public class DaoMonitor extends DaoBaseClass implements IDaoBaseClass {
    public static final String COLUMN_MONITOR_SOURCE = "monitorSource";//消息来源

    public static final String COLUMN_MONITOR_ID = "monitorID";//消息ID

    public static final String COLUMN_CONTENT = "content";//监控内容

    public static final String COLUMN_RECORD_DATE = "recordDate";//监控时间
    //===========================================================//
    /**
     * 数据库表名
     */
    public static final String DATABASE_TABLE_NAME = "tb_monitor_info";

    //===========================================================//
    /**
     * 单例模式
     */
    private static DaoMonitor instance = null;

    /**
     * Creates one shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DaoMonitor GetInstance() {
        if (instance == null) {
            instance = new DaoMonitor();
        }
        return instance;
    }

    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }

    @Override
    public String[] GetDateColumn() {
        // Only recordDate is reported as a date column.
        return new String[]{COLUMN_RECORD_DATE};
    }

    @Override
    public String[] GetKeywordsColumn() {
        return null;
    }

    @Override
    public String[] GetOrderColumn() {
        return null;
    }

    /**
     * 生成要监控的消息信息
     *
     * @param source  消息来源
     * @param errorId 监控ID
     * @param content 监控内容
     * @return
     */
    public int AddNewMonitorInfo(String source, String errorId, String content) {
        // 生成要监控的消息信息
        Map<String, ParamBean> maps = new HashMap<String, ParamBean>();
        maps.put(COLUMN_MONITOR_SOURCE, new ParamBean(source));
        // The errorId argument is stored in the monitorID column.
        maps.put(COLUMN_MONITOR_ID, new ParamBean(errorId));
        maps.put(COLUMN_CONTENT, new ParamBean(content));
        // Returns AddData's result unchanged.
        return dbHelper.AddData(DATABASE_TABLE_NAME, maps, false);
    }

    @Override
    public int CreateTable() {
        // id is listed explicitly as int NOT NULL, content allows up to 2000 characters, and every
        // other column defaults to NULL.
        List<String[]> columnList = new ArrayList<String[]>();
        columnList.add(new String[]{COLUMN_ID, "int", "11", "NOT NULL"});
        columnList.add(new String[]{COLUMN_MONITOR_SOURCE, "varchar", "100", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_MONITOR_ID, "varchar", "100", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_CONTENT, "varchar", "2000", "DEFAULT NULL"});
        columnList.add(new String[]{COLUMN_RECORD_DATE, "datetime", "", "DEFAULT NULL"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, columnList, null);
    }
}
