/*
 * JSON service manager that names itself from the prefix plus its class name and passes the pool
 * sizes to the base initialisation. It auto-loads its services and routes on the key "ServiceName"
 * unless that is replaced. Each payload is logged as UTF-8 text, and every message is accepted.
 */
package com.brameto.common.socket.framework.base.manager.handler.impl;

import com.brameto.common.socket.framework.base.manager.handler.BaseJsonServiceManager;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultJsonServiceManager extends BaseJsonServiceManager {

    private static final Logger log = LoggerFactory.getLogger(DefaultJsonServiceManager.class);

    private final String name;

    private String routeKey = "ServiceName";

    public DefaultJsonServiceManager(String name, int corePoolSize, int maxPoolSize) {
        // The name is set before super.init, so any getName call made during initialisation sees
        // it.
        this.name = name + this.getClass().getSimpleName();
        super.init(corePoolSize, maxPoolSize);
    }

    @Override
    protected void initServices() {
        autoLoadServices();
    }

    @Override
    protected String bindRouteKey() {
        return this.routeKey;
    }

    @Override
    protected void printReceivedInfo(Channel channel, byte[] content) {
        String info = new String(content, StandardCharsets.UTF_8);
        log.info("Channel-[" + channel.getRemoteAddress() + "] Read json data-[" + info + "]");
    }

    @Override
    protected boolean examineReceivedInfo(Channel channel, byte[] content) {
        // Always true, so every JSON payload passes this check.
        return true;
    }

    @Override
    protected String getName() {
        return this.name;
    }

    public void setRouteKey(final String routeKey) {
        this.routeKey = routeKey;
    }
}
