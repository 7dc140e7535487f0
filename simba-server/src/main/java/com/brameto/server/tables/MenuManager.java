/*
 * Builds the server's menu tree: three group items (Data, Config, Report) with a null icon and a
 * null parent, each followed by leaf items whose fourth argument is that group's key. The leaf
 * keys are the same strings registered in DatabaseManager.
 */
package com.brameto.server.tables;

import com.brameto.server.wcsclient.common.BaseMenuManager;

/**
 * 菜单管理
 */
public class MenuManager extends BaseMenuManager {

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    private static class MenuManagerHolder {
        private static final MenuManager INSTANCE = new MenuManager();
    }

    public static MenuManager getInstance() {
        return MenuManagerHolder.INSTANCE;
    }

    @Override
    public void initMenu() {
        createItem("Data", "数据", null, null, false, false, true);
        createItem("PacketOff", "落格记录", "", "Data", true, true, true);
        createItem("PacketOn", "上件信息", "", "Data", true, true, true);
        createItem("SlotPack", "打包信息", "", "Data", true, true, true);

        createItem("Config", "配置", null, null, false, false, true);
        createItem("BasicConfig", "基础配置", "", "Config", true, true, true);
        createItem("TrashSlots", "收容口配置", "", "Config", true, true, true);
        // Parent key shared by the four report items below.
        String menuReport = "Report";
        createItem(menuReport, "报表", null, null, false, false, true);
        createItem("GeneralRate", "异常卸载概览报表", "ServerInfo.png", menuReport, true, true, true);
        createItem("ReadRate", "读码率报表", "ServerInfo.png", menuReport, true, true, true);
        createItem("MaxSortByTime", "落格效率统计报表", "ServerInfo.png", menuReport, true, true, true);
        createItem("PlatRate", "供件率报表", "ServerInfo.png", menuReport, true, true, true);
    }
}
