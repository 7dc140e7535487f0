package com.brameto.server.tables.daos.Basic;

import com.brameto.common.common.database.dao.DaoBaseClass;
import com.brameto.common.common.database.dao.IDaoBaseClass;

/**
 * 基础信息表操作
 */
public class DaoBasicConfig extends DaoBaseClass implements IDaoBaseClass {

    public static final String DATABASE_TABLE_NAME = "tt_basic_config";

    private static DaoBasicConfig instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static DaoBasicConfig GetInstance() {
        if (instance == null) {
            instance = new DaoBasicConfig();
        }
        return instance;
    }

    @Override
    public String GetDataBaseName() {
        return DATABASE_TABLE_NAME;
    }

    /**
     * Null means no keyword-search columns and no default ordering for this table.
     */
    @Override
    public String[] GetKeywordsColumn() {
        return null;
    }

    @Override
    public String[] GetOrderColumn() {
        return null;
    }
}
