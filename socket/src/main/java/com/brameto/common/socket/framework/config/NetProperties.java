/*
 * Builds the Spring bean names used at registration: a fixed client-factory name, and server names
 * made by appending "Server" to a config key.
 */
package com.brameto.common.socket.framework.config;

/**
 * @describe: 名称
 */
public class NetProperties {

    /**
     * 客户端工厂名称
     */
    public static final String CLIENT_FACTORY_NAME = "clientFactory";

    /**
     * 服务端后缀名
     */
    public static final String SERVER_SUFFIX_NAME = "Server";

    /**
     * Only static helpers, so instances are blocked.
     */
    private NetProperties() {
    }

    public static String getClientFactoryName() {
        return NetProperties.CLIENT_FACTORY_NAME;
    }

    public static String getServerName(String key) {
        return key + NetProperties.SERVER_SUFFIX_NAME;
    }
}
