/*
 * Lazily created singleton JSON service manager that adds no services, so only the Monitor and
 * table services from BaseJsonServiceManager are registered.
 */
package com.brameto.server.jsons;

import com.brameto.server.managers.BaseJsonServiceManager;

public class JsonServiceManager extends BaseJsonServiceManager {
    private static class JsonServerManagerHolder {
        private static final JsonServiceManager INSTANCE = new JsonServiceManager();
    }

    public static JsonServiceManager getInstance() {
        return JsonServerManagerHolder.INSTANCE;
    }

    private JsonServiceManager() {
    }

    @Override
    public void initJsonServices() {
        // 这里可以设置自定义的JSON指令
    }
}
