/*
 * Registers the Monitor and table JSON services and then calls the subclass hook initJsonServices,
 * so custom services are added after these two.
 */
package com.brameto.server.managers;

import com.brameto.common.jsonservice.CommonJsonServiceManager;
import com.brameto.server.monitor.jsons.items.MonitorService;
import com.brameto.server.wcsclient.services.sys.json.TableJsonService;

public abstract class BaseJsonServiceManager extends CommonJsonServiceManager {
    @Override
    public void initBaseJsonServices() {
        addJsonService("Monitor", new MonitorService());
        addJsonService("table", new TableJsonService());
        initJsonServices();
    }

    public abstract void initJsonServices();
}
