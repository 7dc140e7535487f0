package com.brameto.common.jsonserver;

import com.brameto.common.jsonserver.netty.JsonPipelineFactory;
import com.brameto.common.thread.NamedThreadFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;

/**
 * Json Server
 */
public class JsonServer {

    /**
     * Logger.
     */
    protected static Logger logger = Logger.getLogger(JsonServer.class);
    /**
     * 默认IP地址.
     */
    private static final String DEFAULT_ADDRESS = "localhost";
    /**
     * 默认处理事件线程.
     */
    private static final int DEFAULT_EVENT_THREADS = 16;
    /**
     * 默认I/O线程.
     */
    private static final int DEFAULT_IO_THREADS = Runtime.getRuntime().availableProcessors();
    /**
     * 默认端口.
     */
    private static final int DEFAULT_PORT = 8686;
    /**
     * 启动
     */
    protected ServerBootstrap bootstrap;
    /**
     * 处理事件 线程池
     */
    protected ExecutorService eventExecutor;

    /**
     * Set by start and cleared by stop; a null value tells stop there is nothing to close.
     */
    protected Channel serverChannel;
    /**
     * IP 地址
     */
    protected InetSocketAddress inetSocketAddress;
    /**
     * 处理消息对象
     */
    protected final ChannelUpstreamHandler ioHandler;
    /**
     * 监听IP地址.
     */
    private String address = DEFAULT_ADDRESS;
    /**
     * 处理事件线程数.
     */
    private int eventThreads = DEFAULT_EVENT_THREADS;
    /**
     * I/O线程数.
     */
    private int ioThreads = DEFAULT_IO_THREADS;
    /**
     * 接口端口.
     */
    private int port = DEFAULT_PORT;

    /**
     * 创建 Json Server.
     *
     * @param address      监听IP地址.
     * @param port         端口
     * @param ioThreads    I/O线程数
     * @param eventThreads 处理事件线程数
     * @param ioHandler    Channel消息处理 IO
     */
    public JsonServer(String address, int port, int ioThreads, int eventThreads, ChannelUpstreamHandler ioHandler) {
        // The one constructor sets all four values, so the DEFAULT_ constants act only as initial
        // field values.
        this.address = address;
        this.port = port;
        this.ioThreads = ioThreads;
        this.eventThreads = eventThreads;
        this.ioHandler = ioHandler;
    }

    /**
     * 检查端口
     *
     * @throws IOException
     */
    public void checkPortBound() throws IOException {
        String message = "";
        boolean result = false;
        ServerSocket socket = null;
        try {
            // Binds with a backlog of 100 only to test the port; on success the socket is closed
            // at once and the method returns normally.
            socket = new ServerSocket(getPort(), 100, InetAddress.getByName(getAddress().equals("*") ? "0.0.0.0" : getAddress()));
            result = false;
        } catch (Exception e) {
            message = e.getMessage();
            result = true;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        if (result) {
            // The original bind error's message is kept so the caller sees why the port is
            // unavailable.
            throw new IOException(message);
        }
    }

    /**
     * @return 监听IP地址.
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return 处理事件线程池数.
     */
    public int getEventThreads() {
        return eventThreads;
    }

    /**
     * @return socket地址
     */
    public InetSocketAddress getInetSocketAddress() {
        return inetSocketAddress;
    }

    /**
     * @return IO线程数.
     */
    public int getIoThreads() {
        return ioThreads;
    }

    public void start() throws IOException {
        checkPortBound();

        ExecutorService bossExecutor = Executors.newCachedThreadPool(); // Client
        // entry
        ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(getIoThreads(), 0, 0, 300, TimeUnit.SECONDS, new NamedThreadFactory("worker thread "));
        // With eventThreads of 0 no pool is made, the pipeline gets no ExecutionHandler, and the
        // handler runs on the I/O worker threads.
        if (eventExecutor == null && getEventThreads() > 0) // Thread Pool
            // setup
        {
            eventExecutor = new MemoryAwareThreadPoolExecutor(getEventThreads(), 0, 0, 300, TimeUnit.SECONDS, new NamedThreadFactory("event thread "));
        }

        // The worker count passed here equals the worker pool's core size, so each NIO worker can
        // have its own thread.
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(bossExecutor, workerExecutor, getIoThreads()));
        bootstrap.setPipelineFactory(new JsonPipelineFactory(eventExecutor, ioHandler));
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.reuseAddress", true);
        // Options without the "child." prefix apply to the listening channel, while the "child."
        // ones apply to each accepted connection.
        bootstrap.setOption("writeBufferHighWaterMark", 65536);
        bootstrap.setOption("writeBufferLowWaterMark", 32768);
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.sendBufferSize", 65536);
        bootstrap.setOption("child.receiveBufferSize", 65536);
        inetSocketAddress = new InetSocketAddress(getAddress().equals("*") ? "0.0.0.0" : getAddress(), getPort());
        // bind throws a ChannelException if it fails; the returned channel is kept so stop can
        // close it and free the port.
        serverChannel = bootstrap.bind(inetSocketAddress);
    }

    public void stop() {
        // Closes the listening channel so the port is released; start binds a new one.
        if (serverChannel != null) {
            // Waiting for the close ensures the port is released before stop returns.
            serverChannel.close().awaitUninterruptibly();
            serverChannel = null;
        }
        if (bootstrap != null) {
            // This also shuts down the boss and worker executors held by the NIO channel factory.
            bootstrap.releaseExternalResources();
        }
        // start makes a new event executor after this one is shut down.
        if (eventExecutor != null) {
            eventExecutor.shutdown();
            eventExecutor = null;
        }
    }

    /**
     * @return 监听端口.
     */
    private int getPort() {
        return port;
    }
}
