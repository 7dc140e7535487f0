/*
 * On startup, when the enable property is true, reads the configured servers and then the clients.
 * Each one marked autoCreate is built, given a message manager chosen by its type, and registered
 * as a Spring singleton. The remaining configs are kept by key so callers can fetch them later
 * through getServerConfig and getClientConfig. An exception that reaches run is logged and stops
 * all later creation. Servers are handled before clients, so a failure there leaves every client
 * unbuilt.
 */
package com.brameto.common.socket.framework.config;

import com.brameto.common.socket.common.constant.NetConstant;
import com.brameto.common.socket.common.net.base.NetModule;
import com.brameto.common.socket.common.net.client.factory.NetClientFactory;
import com.brameto.common.socket.common.net.server.factory.NetServer;
import com.brameto.common.socket.common.utils.SpringBeanUtils;
import com.brameto.common.socket.framework.base.manager.handler.BaseServiceManager;
import com.brameto.common.socket.framework.base.manager.handler.impl.DefaultByteServiceManager;
import com.brameto.common.socket.framework.base.manager.handler.impl.DefaultJsonServiceManager;
import com.brameto.common.socket.framework.bean.ClientBean;
import com.brameto.common.socket.framework.bean.ServerBean;
import com.brameto.common.socket.framework.bean.SocketBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Socket 自动模式对外接口，Socket启动类
 * 只支持 Json 和 Byte 两种方式
 */
@Order(100)
@Slf4j
@Component
@ConditionalOnProperty(prefix = NetConstant.CONFIG_ROOT, value = NetConstant.ENABLE_KEY, havingValue = NetConstant.ENABLE_VALUE_TRUE)
@RequiredArgsConstructor
public class NetAutoCreateConfig implements CommandLineRunner {

    private final NetConfigProperties netConfigProperties;
    private final AutowireCapableBeanFactory beanFactory;
    private final DefaultListableBeanFactory defaultListableBeanFactory;
    /**
     * Stays null until run meets a config that is not auto-created. A later config with the same
     * key replaces an earlier one, and auto-created configs are never stored here.
     */
    private Map<String, ServerBean> servers;
    private Map<String, ClientBean> clients;

    /**
     * 获取服务器配置
     */
    public ServerBean getServerConfig(String key) {
        // Returns null before run has filled the map, or for an unknown or auto-created key.
        if (servers != null && servers.containsKey(key)) {
            return servers.get(key);
        }
        return null;
    }
    /**
     * 获取客户端配置
     */
    public ClientBean getClientConfig(String key) {
        if (clients != null && clients.containsKey(key)) {
            return clients.get(key);
        }
        return null;
    }

    @Bean
    public NetModule netModule() {
        return new NetModule();
    }

    /**
     * 启动入口
     */
    @Override
    public void run(String... args) throws Exception {
        // buildServer and buildClient catch their own errors, so what lands here comes from
        // createServiceManager or bean registration. Only the message is logged, not the stack
        // trace.
        try {
            autoCreateServer();
            autoCreateClient();
        } catch (Exception e) {
            log.error("Auto create socket server and client failed: " + e.getMessage());
        }
    }

    /**
     * 自动创建服务器
     */
    private void autoCreateServer() {
        List<ServerBean> serverConfig = this.netConfigProperties.getServers();
        if (serverConfig == null || serverConfig.isEmpty()) return;
        for (ServerBean bean: serverConfig) {
            if (bean.isAutoCreate()) {
                BaseServiceManager manager = createServiceManager(bean);
                NetServer server = buildServer(bean, manager);
                // A null server means buildServer failed; nothing is registered, and the config is
                // not stored for manual use either.
                if (server != null) {
                    // Registers under key plus "Server"; two auto configs with the same key
                    // collide on that name. autowireBean then injects the server's own
                    // dependencies.
                    this.defaultListableBeanFactory.registerSingleton(NetProperties.getServerName(bean.getKey()), server);
                    this.beanFactory.autowireBean(server);
                }
                continue;
            }
            if (this.servers == null) this.servers = new HashMap<>();
            this.servers.put(bean.getKey(), bean);
        }
    }

    /**
     * 自动创建客户端
     */
    private void autoCreateClient() {
        List<ClientBean> clientConfig = this.netConfigProperties.getClients();
        if (clientConfig == null || clientConfig.isEmpty()) return;
        // One factory is shared by every auto-created client. It is registered whenever the client
        // list is non-empty, even if no entry is autoCreate, so manual clients can also be built
        // on it later.
        NetClientFactory factory = new NetClientFactory();
        this.defaultListableBeanFactory.registerSingleton(NetProperties.getClientFactoryName(), factory);
        this.beanFactory.autowireBean(factory);
        for (ClientBean bean: clientConfig) {
            if (bean.isAutoCreate()) {
                BaseServiceManager manager = createServiceManager(bean);
                buildClient(factory, bean, manager);
                continue;
            }
            if (this.clients == null) this.clients = new HashMap<>();
            this.clients.put(bean.getKey(), bean);
        }

    }

    /**
     * 创建消息处理管理类
     * @param bean Socket配置信息
     * @return 消息处理管理类
     */
    private BaseServiceManager createServiceManager(SocketBean bean) {
        BaseServiceManager manager;
        // The type must be exactly "json" or "byte"; any other value gives a null manager, so the
        // endpoint is built without a handler. A null type makes the string switch throw
        // NullPointerException, which run catches.
        switch (bean.getType()) {
            case "json":
                // A Spring bean named key plus "JsonServiceManager" wins and is returned as is.
                // For key "gps" that is "gpsJsonServiceManager", and the config's pool sizes, log
                // flag and route key are then not applied.
                manager = SpringBeanUtils.getBeanOrNull(bean.getKey() + "JsonServiceManager", BaseServiceManager.class);
                if (manager != null) return manager;
                DefaultJsonServiceManager jsonServiceManager = new DefaultJsonServiceManager(bean.getKey(), bean.getHandleCorePoolSize(), bean.getHandleMaxPoolSize());
                jsonServiceManager.setPrintReceivedLog(bean.isPrintReceiveLog());
                // The route key is set only when configured; otherwise the manager keeps its own
                // default.
                if (bean.getRouthKey() != null) jsonServiceManager.setRouteKey(bean.getRouthKey());
                manager = jsonServiceManager;
                break;
            case "byte":
                manager = SpringBeanUtils.getBeanOrNull(bean.getKey() + "ByteServiceManager", BaseServiceManager.class);
                if (manager != null) return manager;
                DefaultByteServiceManager byteServiceManager = new DefaultByteServiceManager(bean.getKey(), bean.getHandleCorePoolSize(), bean.getHandleMaxPoolSize());
                byteServiceManager.setPrintReceivedLog(bean.isPrintReceiveLog());
                // -1 is the unset default in SocketBean, so the manager keeps its own command
                // position unless one is configured.
                if (bean.getCommandPoint() != -1) byteServiceManager.setCommandPoint(bean.getCommandPoint());
                manager = byteServiceManager;
                break;
            default:
                manager = null;
                break;
        }
        return manager;
    }

    /**
     * 构建服务器
     * @param bean 服务器配置信息
     * @param handler 消息处理管理类
     * @return 服务器信息
     */
    public NetServer buildServer(ServerBean bean, BaseServiceManager handler) {
        if (bean == null) {
            log.info("[Server Init] Can't find the server config");
            return null;
        }
        try {
            log.info("[Server Init] Starting the " + bean.getKey() + " server ......");
            // Construction errors are logged at info level with toString, and null is returned, so
            // one bad server does not stop the loop.
            NetServer serve = new NetServer(bean.getLocalAddress(), bean.getPort(), bean.getDecoderType(), bean.getDecoderValue(), bean.getBootstrapWorkerPoolSize(), bean.getBootstrapEventPoolSize());
            if (handler != null) serve.addReceivedEvent(handler);
            // The logged port is read back from the server object, not from the config.
            String printInfo = "[Server Init] Started the " + bean.getKey() + " server on: " + serve.getServerPort();
            log.info(printInfo);
            return serve;
        } catch (Exception e) {
            log.info(e.toString());
        }
        return null;
    }

    /**
     * 构建客户端
     * @param factory 客户端集合管理类
     * @param bean 客户端配置信息
     * @param handler 消息处理管理类
     */
    public void buildClient(NetClientFactory factory, ClientBean bean, BaseServiceManager handler) {
        if (bean == null) {
            log.info("[Client Init] Can't find the client config");
            return;
        }
        try {
            log.info("[Client Init] Connecting the " + bean.getKey() + " json client ......");
            // This check comes after the "Connecting" log, so that line appears even when nothing
            // is created.
            if (factory == null) {
                log.info("[Client Init] the client factory can't be null: " + bean.getKey());
                return;
            }
            factory.createClient(bean.getKey(), bean.getIp(), bean.getPort(), true, bean.getDecoderType(), bean.getDecoderValue(), bean.getLocalAddress(), bean.getBootstrapWorkerPoolSize(), bean.getBootstrapEventPoolSize());
            // The handler is attached under the same key the client was created with. A failure
            // here or in createClient is logged, and the loop moves on to the next client.
            if (handler != null) factory.addHandler(bean.getKey(), bean.getKey(), handler);
            String printInfo = "[Client Init] Connected the " + bean.getKey() + " json client to: " + bean.getIp() + ":" + bean.getPort();
            log.info(printInfo);
        } catch (Exception e) {
            log.info(e.toString());
        }
    }
}
