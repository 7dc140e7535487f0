/*
 * Holds the prefix, key and value that together form the switch net.enable=true checked by the
 * network configuration.
 */
package com.brameto.common.socket.common.constant;

public class NetConstant {
    private NetConstant() {
    }

    /**
     * net配置根文件
     */
    public static final String CONFIG_ROOT = "net";

    /**
     * 是否开启
     */
    public static final String ENABLE_KEY = "enable";

    /**
     * 启用
     */
    public static final String ENABLE_VALUE_TRUE = "true";
}
