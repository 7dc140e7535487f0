/*
 * Defines the operation-history table tb_sys_operate_his. Its columns record the operating user,
 * the time, the module and object acted on, an action description and a result. The class adds no
 * queries of its own; reads and writes go through the inherited DaoBaseClass methods with this
 * table name.
 */
package com.brameto.server.wcsclient.models;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;
import java.util.List;

public class DaoOperateHis extends DaoBaseClass implements IDaoBaseClass {
    /*------------------------------数据库表常量------------------------------*/
    /**
     * 数据库表名称
     */
    public static final String DATABASE_TABLE_NAME = "tb_sys_operate_his";

    public static final String COLUMN_OPERATE_ID = "operate_id";//操作用户id

    public static final String COLUMN_OPERATE_USERNAME = "operate_username";//操作用户名

    public static final String COLUMN_OPERATE_PNAME = "operate_pname";//操作用户昵称

    public static final String COLUMN_OPERATE_TIME = "operate_time";//操作时间

    public static final String COLUMN_SYSTEM_MODULE = "system_module";//操作系统模块

    public static final String COLUMN_OBJECT_ID = "object_id";//操作对象id

    public static final String COLUMN_OPERATE_ACTION = "operate_action";//操作行为描述

    public static final String COLUMN_OPERATE_RESULT = "operate_result";//操作结果

    //===========================================================//
    /**
     * 单例模式
     */
    private static DaoOperateHis instance = null;

    /**
     * Creates one shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DaoOperateHis GetInstance() {
        if (instance == null) {
            instance = new DaoOperateHis();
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
        // Entries are {name, type, length, constraint}. Operator id, username and time are
        // required. Module and object id are bigint and result is int, each defaulting to 0. The
        // action text holds up to 500 characters. No column array is passed as the third argument.
        List<String[]> fileds = new ArrayList<String[]>();
        fileds.add(new String[] {COLUMN_ID, "int", "11", "NOT NULL"});
        fileds.add(new String[] {COLUMN_OPERATE_ID, "varchar", "100", "NOT NULL"});
        fileds.add(new String[] {COLUMN_OPERATE_USERNAME, "varchar", "100", "NOT NULL"});
        fileds.add(new String[] {COLUMN_OPERATE_PNAME, "varchar", "200", "DEFAULT ''"});
        fileds.add(new String[] {COLUMN_OPERATE_TIME, "datetime", "", "NOT NULL"});
        fileds.add(new String[] {COLUMN_SYSTEM_MODULE, "bigint", "20", "DEFAULT 0"});
        fileds.add(new String[] {COLUMN_OBJECT_ID, "bigint", "20", "DEFAULT 0"});
        fileds.add(new String[] {COLUMN_OPERATE_ACTION, "varchar", "500", "DEFAULT ''"});
        fileds.add(new String[] {COLUMN_OPERATE_RESULT, "int", "11", "DEFAULT 0"});
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, fileds, null);
    }
}
