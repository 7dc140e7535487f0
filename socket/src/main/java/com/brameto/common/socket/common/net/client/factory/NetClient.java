/*
 * Wraps a NetClientManager as a NetChannel client that connects to one server address and
 * reconnects on timer ticks. The constructor stores the settings, builds the manager in init,
 * tries a first connection, then registers reConnect with the serverTimeTickManager bean. On each
 * tick the client reconnects if the long-connection flag is set and the link is down. If init
 * fails or the address is invalid, the manager stays null and every send, event registration,
 * connect and close call does nothing.
 */
package com.brameto.common.socket.common.net.client.factory;

import cn.hutool.core.util.StrUtil;

import com.brameto.common.socket.common.net.base.NetChannel;
import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.common.net.client.NetClientManager;
import com.brameto.common.socket.common.timer.ServerTimeTickManager;
import com.brameto.common.socket.common.utils.SpringBeanUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: socket client
 */
public class NetClient extends NetChannel {

    private static final Logger log = LoggerFactory.getLogger(NetClient.class);

    private final String serverIp;

    private final int serverPort;

    /**
     * 长连接标记
     */
    private boolean connAlways;

    private final String decoderType;

    private final String decoderValue;

    private final String localIp;

    /**
     * Guards connAlways together with the check-and-connect step in reConnect, so a setAutoConnect
     * call and a reconnect attempt do not interleave.
     */
    private final Object clientLock = new Object();

    /**
     * Null until init succeeds. It stays null for a blank ip, a port of zero or less, or an
     * exception from the manager, and every method checks for that.
     */
    private NetClientManager netClientManager;

    private final int workerPoolSize;

    private final int eventPoolSize;

    public NetClient(String ip, int port, boolean connAlways, String decoderType, String decoderValue, String localIp, int workerPoolSize, int eventPoolSize) {
        this.serverIp = ip;
        this.serverPort = port;
        this.connAlways = connAlways;
        this.decoderType = decoderType;
        this.decoderValue = decoderValue;
        this.localIp = localIp;
        this.workerPoolSize = workerPoolSize;
        this.eventPoolSize = eventPoolSize;

        // init must run before connectToServer, because connecting does nothing while
        // netClientManager is null.
        init();
        connectToServer();
        //自动重连
        ServerTimeTickManager serverTimeTickManager = SpringBeanUtils.getBean("serverTimeTickManager",
                ServerTimeTickManager.class);
        // The listener is registered even when init failed; ticks then call reConnect, which finds
        // no manager and does nothing.
        serverTimeTickManager.addListener(this::reConnect);
    }

    /**
     * 客户端连接状态
     * @return
     */
    @Override
    public boolean isConnected() {
        return this.netClientManager != null
                && this.netClientManager.isConnected();
    }

    /**
     * 初始化client
     */
    @Override
    public void init() {
        try {
            // StrUtil.isBlank treats a null, empty or whitespace-only ip as invalid; for example,
            // ip "  " or port 0 leaves the client without a manager.
            if (StrUtil.isBlank(serverIp) || serverPort <= 0) {
                log.error("【JsonContentClient】： Init Error: Invalid Address");
                return;
            }
            netClientManager = new NetClientManager(serverIp, serverPort, localIp);
            netClientManager.init(decoderType, decoderValue, workerPoolSize, eventPoolSize);
        } catch (Exception ex) {
            log.error("【JsonContentClient】： Init Error--ex ： " + ex.getMessage());
        }
    }

    /**
     * 创建client
     */
    @Override
    public void create() {
        connectToServer();
    }

    /**
     * 关闭client
     */
    @Override
    public void shutDown() {
        // Nothing is shut down while disconnected, so a manager that never connected is left as it
        // is; close below runs without this check.
        if (!isConnected()) {
            return;
        }

        if (netClientManager != null) {
            netClientManager.shutDown();
        }
    }

    public void close() {
        if (netClientManager != null) {
            netClientManager.close();
        }
    }

    /**
     * 发送byte数组内容
     * @param content byte数组
     */
    @Override
    public void sendByteContent(byte[] content) {
        // Null or empty arrays are dropped silently before the connection check, so they are never
        // logged as errors.
        if (content == null || content.length <= 0) {
            return;
        }

        if (!isConnected()) {
            log.error("Socket is not connect, SendRequest error");
            return;
        }

        try {
            // Every send from this class passes false as the second argument. Send failures are
            // logged and not rethrown.
            netClientManager.send(content, false);
        } catch (Exception ex) {
            log.error("SCK发送请求时捕获异常:" + ex.getMessage());
        }
    }

    /**
     * 发送json内容
     * @param content json内容
     */
    @Override
    public void sendJsonContent(String content) {
        if (content == null || content.length() <= 0) {
            return;
        }

        if (!isConnected()) {
            log.error("Socket is not connect, SendRequest error");
            return;
        }

        try {
            netClientManager.send(content, false);
        } catch (Exception ex) {
            log.error("SCK发送请求时捕获异常:" + ex.getMessage());
        }
    }

    @Override
    public void setAutoConnect(boolean flag) {
        synchronized (clientLock) {
            this.connAlways = flag;
        }
    }

    public void reConnect() {
        try {
            synchronized (clientLock) {
                // Reconnects only when the long-connection flag is set. With the flag false, a
                // lost link stays down until create or connectToServer is called.
                if (connAlways && !isConnected()) {
                    log.warn("Server lost connection, try to reconnect.");
                    connectToServer();
                }
            }
        } catch (Exception ex) {
            log.error("Catch an exception : " + ex.getMessage());
        }
    }

    public void connectToServer() {
        // Skips doConnect when already connected, so repeated ticks and create calls do not start
        // a second connection.
        if (isConnected()) {
            return;
        }

        if (netClientManager != null) {
            netClientManager.doConnect();
        }
    }

    public void addReceiveEvent(OnReceivedEvent handler) {
        // Handlers added before init succeeded, and null handlers, are dropped rather than queued.
        if (netClientManager == null || handler == null) {
            return;
        }
        netClientManager.addReceivedEvent(handler);
    }

    public void addConnectedEvent(OnConnectedEvent handler) {
        if (netClientManager == null || handler == null) {
            return;
        }
        netClientManager.addConnectedEvent(handler);
    }

    public void addClosedEvent(OnClosedEvent handler) {
        if (netClientManager == null || handler == null) {
            return;
        }
        netClientManager.addClosedEvent(handler);
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isConnAlways() {
        return connAlways;
    }

    public String getDecoderType() {
        return decoderType;
    }

    public String getDecoderValue() {
        return decoderValue;
    }

    public String getLocalIp() {
        return localIp;
    }
}
