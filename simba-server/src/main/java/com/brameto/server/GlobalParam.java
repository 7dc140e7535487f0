/*
 * Process-wide static holders for the version string and the database, menu and permission
 * managers; the three manager fields stay null until ServerManager.initParam assigns them.
 */
package com.brameto.server;

import com.brameto.server.wcsclient.common.BaseDatabaseManager;
import com.brameto.server.wcsclient.common.BaseMenuManager;
import com.brameto.server.wcsclient.common.BasePermissionManager;

public class GlobalParam extends com.brameto.GlobalParam {

    /**
     * 版本键
     */
    public static String CURRENT_VERSION = "V1.0.0.180101";
    /**
     * 数据库键 可以根据不同的情况重新设置
     */
    public static BaseDatabaseManager databases = null;
    /**
     * 菜单的键
     */
    public static BaseMenuManager menus = null;
    /**
     * 权限的键
     */
    public static BasePermissionManager permissions = null;
}
