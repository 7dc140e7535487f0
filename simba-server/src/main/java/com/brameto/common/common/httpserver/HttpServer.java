package com.brameto.common.common.httpserver;

import com.brameto.common.common.httpserver.netty.HttpPipelineFactory;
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

public class HttpServer {
	protected  static Logger		logger					= Logger.getLogger(HttpServer.class);

	private static final String		DEFAULT_ADDRESS			= "localhost";
	private static final int		DEFAULT_EVENT_THREADS	= 16;
	private static final int		DEFAULT_IO_THREADS		= Runtime.getRuntime().availableProcessors();
	private static final int		DEFAULT_PORT			= 8686;

	protected ServerBootstrap		bootstrap;

	/**
	 * The constructor overwrites all four of these defaults.
	 */
	private String					address					= DEFAULT_ADDRESS;
	private int						eventThreads			= DEFAULT_EVENT_THREADS;
	private int						ioThreads				= DEFAULT_IO_THREADS;
	private int						port					= DEFAULT_PORT;

	protected InetSocketAddress		inetSocketAddress;
	protected final ChannelUpstreamHandler ioHandler;

	protected ExecutorService			eventExecutor;
	protected Channel					serverChannel;

	public HttpServer(String address, int port, int ioThreads, int eventThreads, ChannelUpstreamHandler ioHandler) {
		this.address = address;
		this.port = port;
		this.ioThreads = ioThreads;
		this.eventThreads = eventThreads;
		this.ioHandler = ioHandler;
	}

	/**
	 * Tries to open and immediately close a ServerSocket with a backlog of 100 on the same address
	 * and port; any failure is rethrown as an IOException carrying the original message.
	 */
	public void checkPortBound() throws IOException {
		String message = "";
		boolean result = false;
		ServerSocket socket = null;
		try {
			socket = new ServerSocket(getPort(), 100, InetAddress.getByName(getAddress()
					.equals("*") ? "0.0.0.0" : getAddress()));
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
			throw new IOException(message);
		}
	}

	public String getAddress() {
		return address;
	}

	public int getEventThreads() {
		return eventThreads;
	}

	public InetSocketAddress getInetSocketAddress() {
		return inetSocketAddress;
	}

	public int getIoThreads() {
		return ioThreads;
	}

	

	public void start() throws IOException {
		checkPortBound();
		ExecutorService bossExecutor = Executors.newCachedThreadPool();
		ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(getIoThreads(), 0, 0,
				300, TimeUnit.SECONDS, new NamedThreadFactory("worker thread "));
		// The event executor is kept if one already exists; with eventThreads 0 it stays null, and
		// the pipeline factory gets null. The ordered executor keeps each channel's events in
		// order, and the zero memory limits leave queued events unbounded.
		if (eventExecutor == null &&getEventThreads() > 0) {
			eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(getEventThreads(), 0, 0, 300,
					TimeUnit.SECONDS, new NamedThreadFactory("event thread "));
		}
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(bossExecutor,
				workerExecutor, getIoThreads()));
		bootstrap.setPipelineFactory(new HttpPipelineFactory(eventExecutor, ioHandler));
		// Options without the "child." prefix apply to the listening socket, and those with it
		// apply to each accepted connection.
		bootstrap.setOption("reuseAddress", true);
		bootstrap.setOption("child.reuseAddress", true);
		bootstrap.setOption("writeBufferHighWaterMark", 65536);
		bootstrap.setOption("writeBufferLowWaterMark", 32768);
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("child.sendBufferSize", 65536);
		bootstrap.setOption("child.receiveBufferSize", 65536);
		inetSocketAddress = new InetSocketAddress(getAddress().equals("*") ? "0.0.0.0"
				: getAddress(), getPort());
		// In Netty 3, bind blocks until it finishes and throws ChannelException if it fails.
		serverChannel = bootstrap.bind(inetSocketAddress);
	}

	public void stop() {
		// Closes the listening channel so the port is released; start binds a new one.
		if (null != serverChannel) {
			// Waits for the close to complete, so the port is released before the pools below are
			// shut down.
			serverChannel.close().awaitUninterruptibly();
			serverChannel = null;
		}
		if (null != bootstrap) {
			// Shuts down the boss and worker pools.
			bootstrap.releaseExternalResources();
		}
		// start makes a new event executor after this one is shut down.
		if (null != eventExecutor) {
			eventExecutor.shutdown();
			eventExecutor = null;
		}
	}

	private int getPort() {
		return port;
	}
}
