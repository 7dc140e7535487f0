/*
 * DAO singleton for tt_packet_on_info, registered under PacketOn in DatabaseManager; it sets no
 * keyword or order columns.
 */
package com.brameto.server.tables.daos.Basic;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;

/**
 * 上件数据查询
 */
public class DaoPacketOn extends DaoBaseClass implements IDaoBaseClass {

    public static final String DATABASE_TABLE_NAME = "tt_packet_on_info";

    private static DaoPacketOn instance;

    /**
     * Built lazily on the first call, after which the same object is returned.
     */
    public static DaoPacketOn GetInstance() {
        if (instance == null) {
            instance = new DaoPacketOn();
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

    /**
     * 创建表：代码只用到id列
     */
    @Override
    public int CreateTable() {
        // No columns are listed here, so the table definition rests on dbHelper.CreateTable.
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, new ArrayList<String[]>(), null);
    }
}
