/*
 * Holds the action codes that PermissionManager registers for the BasicConfig settings, one string
 * per setting. The codes run from 1101 to 1123, in the same order the actions are created.
 */
package com.brameto.server.tables.common;

/**
 * The fields are public static but not final, so any code can reassign them; PermissionManager
 * reads whatever each field holds when createBasicConfigAction runs.
 */
public class PremissionContants {
    /*********************************Action 权限类别**********************************************/
    public static String ACTION_BASIC_CONFIG_SORT_MODE = "1101";

    public static String ACTION_BASIC_CONFIG_EMERGENCY_TIME = "1102";

    public static String ACTION_BASIC_CONFIG_MAX_TURN_NUMBER = "1103";

    public static String ACTION_BASIC_CONFIG_MAX_SCAN_NUMBER = "1104";

    public static String ACTION_BASIC_CONFIG_DROPPED_MODE = "1105";

    public static String ACTION_BASIC_CONFIG_CLEAR_MODE = "1106";

    public static String ACTION_BASIC_CONFIG_SORTER_SPEED = "1107";

    public static String ACTION_BASIC_CONFIG_START_WARN_TIME = "1108";

    public static String ACTION_BASIC_CONFIG_CLEAR_STOP_TIME = "1109";

    public static String ACTION_BASIC_CONFIG_CLEAR_STOP_CIRCLES = "1110";

    public static String ACTION_BASIC_CONFIG_NOREAD_WARN = "1111";

    public static String ACTION_BASIC_CONFIG_SAVE_ELEC_TIME = "1112";

    public static String ACTION_BASIC_CONFIG_PIDAI_INTERVAL = "1113";

    public static String ACTION_BASIC_CONFIG_PIDAI_CHECK_TIME = "1114";

    public static String ACTION_BASIC_CONFIG_CHECK_BARCODE = "1115";

    public static String ACTION_BASIC_CONFIG_MULTI_CODE_CHECK = "1116";

    public static String ACTION_BASIC_CONFIG_UPLOAD_NUM = "1117";

    public static String ACTION_BASIC_CONFIG_LOG_SAVE_DAYS = "1118";

    public static String ACTION_BASIC_CONFIG_RESTORE_PACKET_OFF_DAYS = "1119";

    public static String ACTION_BASIC_CONFIG_RESTORE_SLOT_PACK_DAYS = "1120";

    public static String ACTION_BASIC_CONFIG_RESTORE_BOX_DAYS = "1121";

    public static String ACTION_BASIC_CONFIG_DELETE_DATA_TIME = "1122";

    /**
     * Last code in the sequence. Each code goes to a separate action in PermissionManager, so a
     * new field sharing an existing value would put two labels under one code.
     */
    public static String ACTION_BASIC_CONFIG_SYNC_DATA_TIME = "1123";

}
