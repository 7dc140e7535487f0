package com.brameto.common.common.delimiterserver;

import com.brameto.common.common.delimiterserver.netty.DelimiterPipelineFactory;
import com.brameto.common.common.frameserver.FrameServer;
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

public class DelimiterServer {
	
	protected static Logger logger = Logger.getLogger(FrameServer.class);

	private static final String DEFAULT_ADDRESS = "localhost";
	private static final int DEFAULT_EVENT_THREADS = 16;
	private static final int DEFAULT_IO_THREADS =Runtime.getRuntime().availableProcessors();
	private static final int DEFAULT_PORT = 8686;

	protected ServerBootstrap bootstrap;
	protected ExecutorService eventExecutor;
	protected Channel serverChannel;
	protected InetSocketAddress inetSocketAddress;
	/**
	 * The same handler instance is placed at the end of every accepted channel's pipeline.
	 */
	protected final ChannelUpstreamHandler ioHandler;
	private String address = DEFAULT_ADDRESS;
	private int eventThreads = DEFAULT_EVENT_THREADS;
	private int ioThreads = DEFAULT_IO_THREADS;
	private int port = DEFAULT_PORT;

	public DelimiterServer(String address, int port, int ioThreads, int eventThreads, ChannelUpstreamHandler ioHandler) {
		this.address = address;
		this.port = port;
		this.ioThreads = ioThreads;
		this.eventThreads = eventThreads;
		this.ioHandler = ioHandler;
	}

	/**
	 * Tries to bind the configured address and port once; throws if that fails.
	 */
	public void checkPortBound() throws IOException {
		boolean flag = false;
		String message = "";
		ServerSocket socket = null;
		try {
			// The backlog of 100 is used only for this probe, and the socket is closed in finally
			// whether or not it opened, so the port is free again for the real bind.
			socket = new ServerSocket(getPort(), 100, InetAddress.getByName(getAddress().equals("*") ? "0.0.0.0" : getAddress()));
		} catch (Exception e) {
			flag = true;
			message = e.getMessage();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				}
				catch (IOException e) {
				}
			}
		}
		// The error is rethrown only after the finally block has closed the probe socket, and the
		// IOException carries just the original message.
		if (flag){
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
		// Zero per-channel and total memory limits turn off Netty's memory-based throttling, and
		// idle threads end after 300 seconds.
		ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(getIoThreads(), 0L, 0L, 300L,
				TimeUnit.SECONDS, new NamedThreadFactory("worker thread "));
		// An event executor is made only when none exists and eventThreads is positive. With zero
		// threads the factory adds no ExecutionHandler and the handler runs on I/O threads. The
		// ordered executor keeps each channel's events in arrival order.
		if ((this.eventExecutor == null) && (getEventThreads() > 0)) {
			this.eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(getEventThreads(), 0L, 0L, 300L,
					TimeUnit.SECONDS, new NamedThreadFactory("event thread "));
		}
		// The third argument sets the NIO worker count to the configured number of I/O threads.
		this.bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(bossExecutor, workerExecutor, getIoThreads()));

		this.bootstrap.setPipelineFactory(new DelimiterPipelineFactory(this.eventExecutor, this.ioHandler));
		this.bootstrap.setOption("reuseAddress", true);
		this.bootstrap.setOption("child.reuseAddress", true);
		this.bootstrap.setOption("writeBufferHighWaterMark", 65536);
		this.bootstrap.setOption("writeBufferLowWaterMark", 32768);
		this.bootstrap.setOption("child.tcpNoDelay", true);
		this.bootstrap.setOption("child.sendBufferSize", 65536);
		this.bootstrap.setOption("child.receiveBufferSize", 65536);
		// Kept so that getInetSocketAddress reports the address actually bound, with "*" already
		// mapped to 0.0.0.0.
		this.inetSocketAddress = new InetSocketAddress(getAddress().equals("*") ? "0.0.0.0" : getAddress(), getPort());
		// bind waits for binding to finish and throws a ChannelException if it fails.
		this.serverChannel = this.bootstrap.bind(this.inetSocketAddress);
	}

	public void stop() {
		// Closes the listening channel so the port is released; start binds a new one.
		if (this.serverChannel != null) {
			this.serverChannel.close().awaitUninterruptibly();
			this.serverChannel = null;
		}
		// Calling stop before start does nothing because bootstrap stays null until start runs.
		if (this.bootstrap != null)
			this.bootstrap.releaseExternalResources();
		// start makes a new event executor after this one is shut down.
		if (this.eventExecutor != null) {
			this.eventExecutor.shutdown();
			this.eventExecutor = null;
		}
	}

	private int getPort() {
		return this.port;
	}

}
