/*
 * Stores JSON services in a plain HashMap with no synchronization. Adding a name that is already
 * present ends the process, so each key maps to exactly one service.
 */
package com.brameto.common.socket.framework.base.manager.container.impl;

import com.brameto.common.socket.framework.base.manager.container.IJsonServiceContainer;
import com.brameto.common.socket.framework.base.service.JsonService;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>类描述：默认业务容器</P>
 *
 */
public class DefaultJsonServiceContainer implements IJsonServiceContainer {

    private static final Logger log = LoggerFactory.getLogger(DefaultJsonServiceContainer.class);

    private final HashMap<String, JsonService> container;

    public DefaultJsonServiceContainer() {
        container = new HashMap<>();
    }

    @Override
    public void addJsonService(String serviceName, JsonService jsonService) {
        if (this.container.containsKey(serviceName)) {
            // Registration is first-come: a second service under the same name is not stored; the
            // error is logged and the JVM exits with status 0.
            log.error("Init DefaultJsonServiceContainer Error, The " + serviceName + "is already exit");
            System.exit(0);
        } else {
            this.container.put(serviceName, jsonService);
        }
    }

    @Override
    public JsonService getJsonService(String serviceName) {
        // Returns null for an unknown name, and the JSON manager then hands the request to the
        // error service.
        return container.get(serviceName);
    }

    @Override
    public JsonService removeJsonService(String serviceName) {
        return container.remove(serviceName);
    }
}
