/*
 * Starts a Netty 3 server on a background thread, holds the channel-id to NetServerClient map that
 * NetServerEvent fills, and stops the server on request. createServer stores the address and
 * decoder settings and hands startServer to a cached pool, so it returns before the port is bound.
 * startServer fills in default pool sizes. runServer then probes the port, builds the boss, worker
 * and ordered event pools, installs a DefaultPipelineFactory ending in NetServerHandler, and
 * binds. shutDown queues closeServer on the same pool.
 */
package com.brameto.common.socket.common.net.server;

import cn.hutool.core.util.StrUtil;

import com.brameto.common.socket.common.net.base.bean.DefaultPipelineFactory;
import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.common.net.server.factory.NetServerClient;
import com.brameto.common.socket.common.thread.NamedThreadFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: server manager
 */
public class NetServerManager {

    /**
     * Binds one Netty 3 server socket and tracks the accepted channels by channel id.
     */
    private static final Logger log = LoggerFactory.getLogger(NetServerManager.class);

    private String localIp;

    private int bindPort;

    private String decoderType;

    private String decoderValue;

    private final Map<String, NetServerClient> clients = new HashMap<>();

    private final NetServerEvent serverEvent = new NetServerEvent(this);

    private ExecutorService executor;

    private ExecutorService eventExecutor;

    private static final int DEFAULT_WORKER_POOL_SIZE = Runtime.getRuntime().availableProcessors();

    private static final int DEFAULT_EVENT_POOL_SIZE = 16;

    private ServerBootstrap bootstrap;

    /**
     * Set by runServer when bind returns and cleared by closeServer. It is volatile because a pool
     * thread writes it while callers of isConnected read it.
     */
    private volatile Channel boundChannel;


    /**
     * True only while the bound server channel is open; it says nothing about accepted client
     * connections.
     */
    public boolean isConnected() {
        if (boundChannel == null) {
            return false;
        }
        return boundChannel.isOpen();
    }

    /**
     * 创建一个json server
     * @param localIp 本地ip
     * @param port 端口
     */
    public void createServer(String localIp, int port, String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {
        // Ports below 1 return before any field is set, so no start task is queued; for example,
        // port 0 leaves the manager unstarted.
        if (port < 1) {
            return;
        }

        this.decoderType = decoderType;
        this.decoderValue = decoderValue;
        this.bindPort = port;
        this.localIp = localIp;
        // A null, empty or whitespace ip makes the server bind on the wildcard address 0.0.0.0.
        if (StrUtil.isBlank(this.localIp)) {
            this.localIp = "0.0.0.0";
        }

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // Binding happens on a pool thread and failures there are only logged, so callers must
        // check isConnected to learn whether the server is up.
        executor.submit(() -> startServer(decoderType, decoderValue, workerPoolSize, eventPoolSize));
    }

    public void shutDown() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(this::doShutDown);
    }

    private void startServer(String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {
        // Values below 1 fall back to defaults. For example, workerPoolSize 0 on an 8-core host
        // becomes 8, and eventPoolSize 0 becomes 16.
        if (workerPoolSize < 1) {
            workerPoolSize = DEFAULT_WORKER_POOL_SIZE;
        }

        if (eventPoolSize < 1) {
            eventPoolSize = DEFAULT_EVENT_POOL_SIZE;
        }
        runServer(decoderType, decoderValue, workerPoolSize, eventPoolSize);
        log.info("Start serve bind to [" + localIp + ":" + bindPort + "] successful");
    }

    private void doShutDown() {
        closeServer();
    }

    private void runServer(String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {
        try {
            // Probes the address first, so an occupied port aborts with an IOException before any
            // pools or the bootstrap are created.
            checkPortBound();

            ExecutorService bossExecutor = Executors.newCachedThreadPool();
            // The two 0 memory limits disable the per-channel and total memory caps, and threads
            // above the core size time out after 300 idle seconds. The same workerPoolSize also
            // sets the NIO worker count below.
            MemoryAwareThreadPoolExecutor executor = new MemoryAwareThreadPoolExecutor(workerPoolSize,
                    0, 0, 300, TimeUnit.SECONDS,
                    new NamedThreadFactory("worker thread "));

            // The ordered executor keeps the events of one channel in arrival order while
            // different channels run in parallel; closeServer shuts it down along with the
            // bootstrap.
            eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(eventPoolSize,
                    0, 0, 300, TimeUnit.SECONDS,
                    new NamedThreadFactory("event thread "));

            bootstrap = new ServerBootstrap(
                    new NioServerSocketChannelFactory(bossExecutor, executor, workerPoolSize));

            bootstrap.setPipelineFactory(new DefaultPipelineFactory(decoderType, decoderValue, eventExecutor,
                    new NetServerHandler(serverEvent)));

            setSocketOptions(bootstrap);
            InetSocketAddress inetSocketAddress = new InetSocketAddress(localIp, bindPort);
            boundChannel = bootstrap.bind(inetSocketAddress);
        } catch (Exception ex) {
            log.error("Catch an Exception : " + ex.getMessage());
        }
    }

    private void setSocketOptions(ServerBootstrap bootstrap) {
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.reuseAddress", true);
        // Water marks of 64 KiB and 32 KiB set how much unsent data a channel queues before it
        // reports itself not writable, and when it becomes writable again.
        bootstrap.setOption("writeBufferHighWaterMark", 65536);
        bootstrap.setOption("writeBufferLowWaterMark", 32768);
        // child.* options apply to each accepted connection: Nagle's algorithm is turned off and
        // the socket send and receive buffers are 64 KiB.
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.sendBufferSize", 65536);
        bootstrap.setOption("child.receiveBufferSize", 65536);
    }

    private void closeServer() {
        try {
            // Throws if the server never bound; the finally block still frees the bootstrap
            // resources and the event pool.
            boundChannel.close();
            boundChannel = null;
        } catch (Exception ex) {
            log.error("Catch an Exception : " + ex.getMessage());
        } finally {
            if (bootstrap != null) {
                bootstrap.releaseExternalResources();
                bootstrap.shutdown();
                eventExecutor.shutdown();
            }
        }
    }

    public void checkPortBound() throws IOException {
        boolean bError = false;
        String msg = "";
        ServerSocket server = null;
        try {
            // Uses a backlog of 100, and the finally block closes the socket right after opening,
            // so the port is only tested, not held, before Netty binds it.
            server = new ServerSocket(bindPort, 100, InetAddress.getByName(localIp));
        } catch (Exception ex) {
            msg = ex.getMessage();
            bError = true;
        } finally {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        // The caught exception's message becomes the IOException message; for example, an address
        // already in use makes runServer log that message and skip binding.
        if (bError){
            throw new IOException(msg);
        }
    }

    public void putClient(String key, NetServerClient channel) {
        clients.put(key, channel);
    }

    public void removeClient(String key) {
        clients.remove(key);
    }

    public void addReceivedEvent(OnReceivedEvent event) {
        serverEvent.addReceivedEvent(event);
    }

    public void addConnectedEvent(OnConnectedEvent event) {
        serverEvent.addConnectedEvent(event);
    }

    public void addClosedEvent(OnClosedEvent event) {
        serverEvent.addClosedEvent(event);
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getBindPort() {
        return bindPort;
    }

    public String getDecoderType() {
        return decoderType;
    }

    public String getDecoderValue() {
        return decoderValue;
    }

    public Map<String, NetServerClient> getClients() {
        return clients;
    }
}
