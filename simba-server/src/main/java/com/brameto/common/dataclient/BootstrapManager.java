/*
 * Builds and holds one shared Netty 3 client bootstrap for frame connections. init() creates the
 * thread pools, the NIO channel factory and a pipeline factory that passes events through an
 * ordered executor to a single ClientIoHandler. Callers get the process-wide instance from
 * getInstance() and must call init() before getClientBootstrap(), which returns null until then.
 */
package com.brameto.common.dataclient;

import com.brameto.common.common.frameclient.ClientIoHandler;
import com.brameto.common.common.frameclient.IBootstrapManager;
import com.brameto.common.common.frameclient.connection.FrameClientPipelineFactory;
import com.brameto.common.thread.CounterThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

public class BootstrapManager implements IBootstrapManager {
    private ClientBootstrap bootstrap;
    private final ChannelUpstreamHandler clientIoHandler;
    public static final int EVENT_THREAD_POOL_SIZE = 2;
    public static final int IO_THREAD_POOL_SIZE = 2;

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and JVM class
     * initialisation makes that creation happen exactly once.
     */
    private static class BootstrapManagerHolder {
        private static final BootstrapManager INSTANCE = new BootstrapManager();
    }

    private static final Logger logger = Logger
            .getLogger(BootstrapManager.class);

    public static BootstrapManager getInstance() {
        return BootstrapManagerHolder.INSTANCE;
    }

    private BootstrapManager() {
        clientIoHandler = new ClientIoHandler();

    }

    /**
     * The client name is ignored, so every caller shares the same bootstrap, and each init() call
     * replaces it with a fresh one built on new executors.
     */
    public ClientBootstrap getClientBootstrap(String sClientName) {
        return bootstrap;
    }

    public void init() {
        initBootstrap();
    }

    private void initBootstrap() {
        // Configure the client.
        ExecutorService bossExecutor = Executors.newCachedThreadPool();
        ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(
                IO_THREAD_POOL_SIZE, 0, 0, 300, TimeUnit.SECONDS,
                new CounterThreadFactory("Frame Client Worker Thread "));
        // The ordered executor keeps the events of one channel in arrival order, while different
        // channels may run on its two threads. The two zero limits turn off the per-channel and
        // total queued-memory caps.
        ExecutorService eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(
                EVENT_THREAD_POOL_SIZE, 0, 0, 300, TimeUnit.SECONDS,
                new CounterThreadFactory("Frame Client Event Thread "));
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                bossExecutor, workerExecutor, IO_THREAD_POOL_SIZE));
        
        //設置過程，設置pipelineFactory
        bootstrap.setPipelineFactory(new FrameClientPipelineFactory(eventExecutor,
                clientIoHandler));

        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.reuseAddress", true);
        // A channel reports itself not writable once more than 65536 bytes of writes are queued,
        // and writable again after the queue drops below 32768.
        bootstrap.setOption("writeBufferHighWaterMark", 65536);
        bootstrap.setOption("writeBufferLowWaterMark", 32768);

        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.keepAlive", true);
        bootstrap.setOption("child.sendBufferSize", 65536);
        bootstrap.setOption("child.receiveBufferSize", 65536);

    }

}
