/*
 * Registers nine table adapters with the base database manager, pairing a string key with each DAO
 * singleton. The keys match the table keys used in MenuManager and PermissionManager, so each
 * table is reached under the same name in every registry.
 */
package com.brameto.server.tables;

import com.brameto.server.tables.daos.Basic.DaoBasicConfig;
import com.brameto.server.tables.daos.Basic.DaoPacketOff;
import com.brameto.server.tables.daos.Basic.DaoPacketOn;
import com.brameto.server.tables.daos.Basic.DaoSlotPackInfo;
import com.brameto.server.tables.daos.Basic.DaoTrashSlots;
import com.brameto.server.tables.daos.Report.DaoGeneralRate;
import com.brameto.server.tables.daos.Report.DaoMaxSortByTime;
import com.brameto.server.tables.daos.Report.DaoPlatRate;
import com.brameto.server.tables.daos.Report.DaoReadRate;
import com.brameto.server.wcsclient.common.BaseDatabaseManager;

/**
 * 数据表注册
 */
public class DatabaseManager extends BaseDatabaseManager {

    private static DatabaseManager instance;

    /**
     * Builds the manager on the first call and returns that same object afterwards; the null check
     * is not synchronized.
     */
    public static DatabaseManager GetInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    @Override
    public void initDatabase() {
        //添加适配器
        addDatabase("BasicConfig", DaoBasicConfig.GetInstance());
        addDatabase("PacketOff", DaoPacketOff.GetInstance());
        addDatabase("PacketOn", DaoPacketOn.GetInstance());
        // The key is SlotPack rather than the class name, matching the menu and permission
        // entries.
        addDatabase("SlotPack", DaoSlotPackInfo.GetInstance());
        addDatabase("TrashSlots", DaoTrashSlots.GetInstance());
        addDatabase("GeneralRate", DaoGeneralRate.GetInstance());
        addDatabase("ReadRate", DaoReadRate.GetInstance());
        addDatabase("MaxSortByTime", DaoMaxSortByTime.GetInstance());
        addDatabase("PlatRate", DaoPlatRate.GetInstance());
    }
}
