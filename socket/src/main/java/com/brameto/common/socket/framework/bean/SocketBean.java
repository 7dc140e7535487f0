/*
 * Abstract Lombok data holder with the settings that server and client configs share: port,
 * unpacking decoder, dispatch type, command position, route key, logging flag and thread pool
 * sizes.
 */
package com.brameto.common.socket.framework.bean;

import lombok.Data;

@Data
public abstract class SocketBean {
    /**
     * Identifies the config; suffixes on it form the bean names, e.g. "gps" gives "gpsServer", and
     * it is the lookup key for configs that are not auto-created.
     */
    private String key;
    // Socket 服务端口
    private int port;
    // 拆包类型
    private String decoderType;
    // 拆包参数
    private String decoderValue;
    /**
     * 是否自动创建
     * 为false则需要手动创建，用于同一个socket服务接收多种协议的情况
     */
    private boolean autoCreate;
    // 业务模块自定义分发方式，byte，json
    private String type;
    // 字节模式代码命令位置
    private int commandPoint = -1;
    private String routhKey;

    private boolean printReceiveLog;
    private String localAddress;
    private int handleCorePoolSize;
    private int handleMaxPoolSize;
    private int bootstrapWorkerPoolSize;
    private int bootstrapEventPoolSize;

}
