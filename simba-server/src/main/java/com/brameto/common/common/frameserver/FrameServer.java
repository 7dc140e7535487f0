package com.brameto.common.common.frameserver;

import com.brameto.common.common.frameserver.netty.FramePipelineFactory;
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
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

@SuppressWarnings("restriction")
public class FrameServer {
    protected static Logger logger = Logger.getLogger(FrameServer.class);

    private static final String DEFAULT_ADDRESS = "localhost";

    private static final int DEFAULT_EVENT_THREADS = 16;

    private static final int DEFAULT_IO_THREADS = Runtime.getRuntime().availableProcessors();

    private static final int DEFAULT_PORT = 8686;

    private String address = DEFAULT_ADDRESS;

    private int eventThreads = DEFAULT_EVENT_THREADS;

    private int ioThreads = DEFAULT_IO_THREADS;

    private int port = DEFAULT_PORT;

    protected ServerBootstrap bootstrap;

    protected InetSocketAddress inetSocketAddress;

    protected final ChannelUpstreamHandler ioHandler;

    /**
     * Stays null when eventThreads is zero or less; the pipeline then gets no ExecutionHandler,
     * and the handler runs on the I/O worker threads.
     */
    protected ExecutorService eventExecutor;

    protected Channel serverChannel;

    public FrameServer(String address, int port, int ioThreads, int eventThreads, ChannelUpstreamHandler ioHandler) {
        this.address = address;
        this.port = port;
        this.ioThreads = ioThreads;
        this.eventThreads = eventThreads;
        this.ioHandler = ioHandler;
    }

    /**
     * The result flag is true on failure; any exception from opening the test socket, such as a
     * port in use or an unresolvable address, is rethrown as an IOException carrying its message.
     */
    public void checkPortBound() throws IOException {
        ServerSocket socket = null;
        String message = "";
        boolean result = false;

        try {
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
                    // nothing
                }
            }
        }
        if (result) {
            throw new IOException(message);
        }
    }

    public String getAddress() {
        return this.address;
    }

    public int getEventThreads() {
        return this.eventThreads;
    }

    public InetSocketAddress getInetSocketAddress() {
        return this.inetSocketAddress;
    }

    public int getIoThreads() {
        return this.ioThreads;
    }

    public void start() throws IOException {
        checkPortBound();

        ExecutorService bossExecutor = Executors.newCachedThreadPool();

        // Limits of 0 for per-channel and total memory mean the pool puts no memory cap on queued
        // tasks; idle threads are kept for 300 seconds.
        ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(getIoThreads(), 0L, 0L, 300L, TimeUnit.SECONDS,
                new NamedThreadFactory("worker thread "));

        // create the event executor
        if (eventExecutor == null && getEventThreads() > 0) {
            eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(getEventThreads(), 0L, 0L, 300L, TimeUnit.SECONDS,
                    new NamedThreadFactory("event thread "));
        }

        // create the server bootstrap
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(bossExecutor, workerExecutor, getIoThreads()));

        // create the default pipeline and set it
        bootstrap.setPipelineFactory(new FramePipelineFactory(eventExecutor, this.ioHandler));

        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.reuseAddress", true);

        // Writes that push a channel's pending bytes above 64 KiB make it unwritable until they
        // drain below 32 KiB.
        bootstrap.setOption("writeBufferHighWaterMark", 64 * 1024);
        bootstrap.setOption("writeBufferLowWaterMark", 32 * 1024);

        // Turns off Nagle's algorithm on accepted connections so short frames are sent at once,
        // and sets 64 KiB socket buffers.
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.sendBufferSize", 64 * 1024);
        bootstrap.setOption("child.receiveBufferSize", 64 * 1024);

        inetSocketAddress = new InetSocketAddress(getAddress().equals("*") ? "0.0.0.0" : getAddress(), getPort());

        // ServerBootstrap.bind waits until the bind is done and throws a ChannelException if it
        // fails.
        serverChannel = bootstrap.bind(inetSocketAddress);
    }

    public void stop() {
        // Closes the listening channel so the port is released; start binds a new one.
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
            serverChannel = null;
        }
        if (bootstrap != null) {
            // Frees the boss and worker pools given to the channel factory.
            bootstrap.releaseExternalResources();
        }
        // start makes a new event executor after this one is shut down.
        if (eventExecutor != null) {
            eventExecutor.shutdown();
            eventExecutor = null;
        }
    }

    private int getPort() {
        return this.port;
    }
}
