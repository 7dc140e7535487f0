/*
 * Byte-protocol service manager that builds its name from the given prefix plus its class name,
 * then hands the pool sizes to the base initialisation. It loads decoders as its services, reports
 * a command point that defaults to 2, logs each received payload through ByteUtil, and accepts
 * every message.
 */
package com.brameto.common.socket.framework.base.manager.handler.impl;

import com.brameto.common.socket.common.utils.ByteUtil;
import com.brameto.common.socket.framework.base.manager.handler.BaseByteServiceManager;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultByteServiceManager extends BaseByteServiceManager {

    private static final Logger log = LoggerFactory.getLogger(DefaultByteServiceManager.class);

    private final String name;

    private int commandPoint = 2;

    public DefaultByteServiceManager(String name, int corePoolSize, int maxPoolSize) {
        // The name is assigned before super.init runs, so getName already returns it if
        // initialisation uses it, for example prefix "Gate" yields
        // "GateDefaultByteServiceManager".
        this.name = name + this.getClass().getSimpleName();
        super.init(corePoolSize, maxPoolSize);
    }

    @Override
    protected void initServices() {
        loadDecoders();
    }

    @Override
    protected int bindCommandPoint() {
        return this.commandPoint;
    }

    @Override
    protected void printReceivedInfo(Channel channel, byte[] content) {
        String info = ByteUtil.byteArrayToString(content);
        log.info("Channel-[" + channel.getRemoteAddress() + "] Read byte data-[" + info + "]");
    }

    @Override
    protected boolean examineReceivedInfo(Channel channel, byte[] content) {
        // Always accepts, so no byte message is rejected at this stage.
        return true;
    }

    @Override
    protected String getName() {
        return this.name;
    }

    /**
     * Replaces the default of 2 with the value returned by bindCommandPoint.
     */
    public void setCommandPoint(final int commandPoint) {
        this.commandPoint = commandPoint;
    }
}
