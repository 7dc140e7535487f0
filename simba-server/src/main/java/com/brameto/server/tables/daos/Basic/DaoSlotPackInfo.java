/*
 * DAO singleton for tt_slot_pack_info, registered in DatabaseManager under SlotPack rather than
 * its class name, with no keyword or order columns.
 */
package com.brameto.server.tables.daos.Basic;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

import java.util.ArrayList;

/**
 * 打包数据查询
 */
public class DaoSlotPackInfo extends DaoBaseClass implements IDaoBaseClass {

    public static final String DATABASE_TABLE_NAME = "tt_slot_pack_info";

    private static DaoSlotPackInfo instance;

    public static DaoSlotPackInfo GetInstance() {
        if (instance == null) {
            instance = new DaoSlotPackInfo();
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
        // Null leaves paged queries with no order column from this class.
        return null;
    }

    /**
     * 创建表：代码只用到id列
     */
    @Override
    public int CreateTable() {
        // Uses the same empty column list as the other basic tables.
        return dbHelper.CreateTable(DATABASE_TABLE_NAME, new ArrayList<String[]>(), null);
    }
}
