/*
 * Eager singleton that plugs the server's own frame-decoder, HTTP and JSON service managers into
 * BaseServerManager and runs the startup sequence in initServers. That sequence first publishes
 * the manager singletons into GlobalParam. It then sets up menus, permissions, the database and
 * the JSON client, starts the monitor update task, and finally prints the startup information.
 */
package com.brameto.server;

import com.brameto.common.framedecoder.CommonFrameDecoderManager;
import com.brameto.common.httpservice.CommonHttpServiceManager;
import com.brameto.common.jsonservice.CommonJsonServiceManager;
import com.brameto.server.decoders.FrameDecoderManager;
import com.brameto.server.https.HttpServiceManager;
import com.brameto.server.jsons.JsonServiceManager;
import com.brameto.server.monitor.jsons.JsonClientManager;
import com.brameto.server.monitor.managers.MonitorUpdateTask;
import com.brameto.server.tables.DatabaseManager;
import com.brameto.server.tables.MenuManager;
import com.brameto.server.tables.PermissionManager;

public class ServerManager extends BaseServerManager {
    private static ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * Must run before the other init steps, which dereference these GlobalParam fields and would
     * throw NullPointerException while they are still null.
     */
    private void initParam() {
        // 用单例的的创建方法对其方法进行初始化
        GlobalParam.databases = DatabaseManager.GetInstance();
        GlobalParam.menus = MenuManager.getInstance();
        GlobalParam.permissions = PermissionManager.GetInstance();
    }

    private void initDatabase() {
        // 对数据库进行初始化
        GlobalParam.databases.init();
    }

    private void initMenu() {
        GlobalParam.menus.checkAndInitMenu();
    }

    private void initPermission() {
        GlobalParam.permissions.init();
    }

    private void initJsonClient() {
        JsonClientManager.getInstance().Init();
    }

    /**
     * 开启单线程任务
     */
    private void startSingleThreadTasks() {
        // A new task object is created and started on every call, so calling initServers twice
        // starts a second task.
        MonitorUpdateTask monitorUpdateTask = new MonitorUpdateTask();
        monitorUpdateTask.start();
    }

    @Override
    public CommonFrameDecoderManager getFrameDecoderManager() {
        return FrameDecoderManager.getInstance();
    }

    @Override
    public CommonHttpServiceManager getHttpServiceManager() {
        return HttpServiceManager.getInstance();
    }

    @Override
    public CommonJsonServiceManager getJsonServiceManager() {
        return JsonServiceManager.getInstance();
    }

    @Override
    public void initServers() {
        initParam();
        initMenu();
        initPermission();
        initDatabase();
        initJsonClient();
        startSingleThreadTasks();

        //在这里打印启动的信息
        ServerParam.printStartedInfo();
    }

    @Override
    public String getCurrentVersion() {
        return "V3.1.14.180706_beta";
    }

}
