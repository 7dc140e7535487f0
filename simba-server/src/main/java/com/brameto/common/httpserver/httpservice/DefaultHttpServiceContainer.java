/*
 * Keeps HttpService instances in a plain HashMap keyed by service name; adding under an existing
 * name replaces the earlier service, and getting or removing an unknown name returns null.
 */
package com.brameto.common.httpserver.httpservice;

import java.util.HashMap;

/**
 * 默认的HttpService容器实现
 */
public class DefaultHttpServiceContainer implements HttpServiceContainer {

    /**
     * HashMap is not synchronized, so adds that run alongside lookups from other threads need
     * outside locking.
     */
    private final HashMap<String, HttpService> container = new HashMap<>();

    @Override
    public void addHttpService(String serviceName, HttpService webService) {
        container.put(serviceName, webService);
    }

    @Override
    public HttpService getHttpService(String serviceName) {

        return container.get(serviceName);
    }

    @Override
    public HttpService removeHttpService(String serviceName) {
        return container.remove(serviceName);
    }

}
