/*
 * Maps service names to JsonService instances in a HashMap, so each name resolves to at most one
 * service.
 */
package com.brameto.common.jsonservice;

import java.util.HashMap;

/**
 * Jsonservice容器的一个操作类实现
 * 
 */
public class DefaultJsonServiceContainer implements JsonServiceContainer {

    private final HashMap<String, JsonService> container = new HashMap<String, JsonService>();

    public DefaultJsonServiceContainer() {
    }

    @Override
    public void addJsonService(String serviceName, JsonService jsonService) {
        // Adding under a name that is already present replaces the earlier service.
        container.put(serviceName, jsonService);
    }

    @Override
    public JsonService getJsonService(String serviceName) {
        return container.get(serviceName);
    }

    @Override
    public JsonService removeJsonService(String serviceName) {
        // Returns the removed service, or null if nothing was registered under that name.
        return container.remove(serviceName);
    }
}
