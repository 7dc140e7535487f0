/*
 * Registers the server's built-in HTTP services under fixed keys and then calls the subclass hook
 * initHttpServices, so subclass services are added after these six.
 */
package com.brameto.server.managers;

import com.brameto.common.httpservice.CommonHttpServiceManager;
import com.brameto.server.wcsclient.services.sys.http.CheckHttpService;
import com.brameto.server.wcsclient.services.sys.http.LoginHttpService;
import com.brameto.server.wcsclient.services.sys.http.MessageUserHttpService;
import com.brameto.server.wcsclient.services.sys.http.RoleHttpService;
import com.brameto.server.wcsclient.services.sys.http.TableHttpService;
import com.brameto.server.wcsclient.services.sys.http.UserHttpService;

public abstract class BaseHttpServiceManager extends CommonHttpServiceManager {

    @Override
    public void initBaseHttpServices() {
        //在这里进行一些基础的命令的设置
        addHttpService("role_sys", new RoleHttpService());
        addHttpService("user_sys", new UserHttpService());
        addHttpService("login", new LoginHttpService());
        addHttpService("message_user", new MessageUserHttpService());
        addHttpService("check", new CheckHttpService());
        addHttpService("table", new TableHttpService());

        // Runs last, so a subclass hook sees all six built-in services already registered.
        initHttpServices();
    }

    public abstract void initHttpServices();
}
