/*
 * Registers permission actions with the base permission manager, reached through a lazily created
 * singleton. createModules adds nothing. createActions gives eight tables a generic set of
 * operation actions by table key, and gives BasicConfig one action per configurable setting
 * instead. The BasicConfig actions take their codes from PremissionContants and use the same
 * module key as DatabaseManager and MenuManager.
 */
package com.brameto.server.tables;

import com.brameto.server.tables.common.PremissionContants;
import com.brameto.server.wcsclient.common.BasePermissionManager;

/**
 * 权限表
 */
public class PermissionManager extends BasePermissionManager {

    private static PermissionManager instance;

    /**
     * Created on the first call and reused afterwards; the null check is not synchronized.
     */
    public static PermissionManager GetInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Left empty, so this class adds no module.
     */
    @Override
    public void createModules() {

    }

    @Override
    public void createActions() {
        // Each key here is also registered in DatabaseManager; BasicConfig is the only registered
        // table missing from this list.
        createOperaActionByTable("PacketOff");
        createOperaActionByTable("PacketOn");
        createOperaActionByTable("SlotPack");
        createOperaActionByTable("TrashSlots");
        createOperaActionByTable("GeneralRate");
        createOperaActionByTable("ReadRate");
        createOperaActionByTable("MaxSortByTime");
        createOperaActionByTable("PlatRate");
        // BasicConfig gets field-level actions from the helper below instead of the per-table
        // operation set.
        createBasicConfigAction();
    }

    /**
     * Registers 23 actions, codes 1101 through 1123 in PremissionContants order, each with a
     * Chinese label and the module name BasicConfig. Adding a setting to this list takes both a
     * constant there and a line here.
     */
    private void createBasicConfigAction() {
        String moduleName = "BasicConfig";
        createAction(PremissionContants.ACTION_BASIC_CONFIG_SORT_MODE, "分拣模式", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_EMERGENCY_TIME, "应急过期时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_MAX_TURN_NUMBER, "最大循环圈数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_MAX_SCAN_NUMBER, "最大扫描圈数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_DROPPED_MODE, "落格模式", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_CLEAR_MODE, "清空模式", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_SORTER_SPEED, "分拣速度", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_START_WARN_TIME, "分拣机启动告警时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_CLEAR_STOP_TIME, "清空延迟时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_CLEAR_STOP_CIRCLES, "最后运行圈数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_NOREAD_WARN, "扫描识读率预告警阈值", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_SAVE_ELEC_TIME, "皮带机省电模式时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_PIDAI_INTERVAL, "皮带机启动时间间隔", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_PIDAI_CHECK_TIME, "皮带机堵塞检测时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_CHECK_BARCODE, "重复条码检查", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_MULTI_CODE_CHECK, "多条码检查", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_UPLOAD_NUM, "最大上传次数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_LOG_SAVE_DAYS, "日志文件保留天数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_RESTORE_PACKET_OFF_DAYS, "落格数据保留天数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_RESTORE_SLOT_PACK_DAYS, "齐格数据保留天数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_RESTORE_BOX_DAYS, "虚拟箱号保留天数", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_DELETE_DATA_TIME, "清理程序启动时间", moduleName);
        createAction(PremissionContants.ACTION_BASIC_CONFIG_SYNC_DATA_TIME, "同步数据程序执行间隔", moduleName);
    }
}
