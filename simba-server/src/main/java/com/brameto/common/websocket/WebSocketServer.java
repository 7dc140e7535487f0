package com.brameto.common.websocket;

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
 * WebSocket Java Server Class, 전달받은 ChannelUpstreamHandler로 Channel 이벤트를 처리
 */
public class WebSocketServer {

	protected static Logger logger = Logger.getLogger(WebSocketServer.class);
	
	private static final String DEFAULT_ADDRESS = "localhost";
	private static final int DEFAULT_EVENT_THREADS = 16;
	private static final int DEFAULT_IO_THREADS = Runtime.getRuntime().availableProcessors();
	private static final int DEFAULT_PORT = 8686;
	
	private String address = DEFAULT_ADDRESS;
	private int eventThreads = DEFAULT_EVENT_THREADS;
	private int ioThreads = DEFAULT_IO_THREADS;
	private int port = DEFAULT_PORT;
	
	protected ServerBootstrap bootstrap;
	protected ExecutorService eventExecutor;
	protected Channel serverChannel;
	protected InetSocketAddress inetSocketAddress;
	protected final ChannelUpstreamHandler ioHandler;
	
	/**
	 * WebSocketServer 생성자 메소드
	 * 
	 * @param address ip host name
	 * @param port Server 실행시 socket port
	 * @param ioThreads I/O worker thread 수
	 * @param eventThreads event 처리 thread 수
	 * @param ioHandler Channel 이벤트를 처리하는 Handler
	 */
	public WebSocketServer(String address, int port, int ioThreads, int eventThreads, ChannelUpstreamHandler ioHandler) {
		this.address = address;
		this.port = port;
		this.ioThreads = ioThreads;
		this.eventThreads = eventThreads;
		this.ioHandler = ioHandler;
	}
	
	/**
	 * 설정된 port가 binding 가능한지 check 하는 method
	 * 
	 * @throws IOException
	 */
	public void checkPortBound() throws IOException {
		String message = "";
		boolean result = false;
		ServerSocket socket = null;
		try {
			socket = new ServerSocket(this.getPort(), 100, InetAddress.getByName(getAddress().equals("*") ? "0.0.0.0" : getAddress()));
			result = false;
		} catch (Exception e) {
			message = e.getMessage();
			// result true means the trial bind failed. The original error message is rethrown as
			// an IOException.
			result = true;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
		if (result)
			throw new IOException(message);
	}
	
	/**
	 * getAddress 하는 method
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * getEventThreads 하는 method
	 * 
	 * @return
	 */
	public int getEventThreads() {
		return eventThreads;
	}
	/**
	 * getInetSocketAddress 하는 method
	 * 
	 * @return
	 */
	public InetSocketAddress getInetSocketAddress() {
		return this.inetSocketAddress;
	}

	/**
	 * getIoThreads 하는 method
	 * 
	 * @return
	 */
	public int getIoThreads() {
		return ioThreads;
	}
	
	/**
	 * Server Start를 실행하는 Method
	 * 
	 * @throws IOException
	 */
	public void start() throws IOException {
		// Checks the port before any thread pools are created, so an occupied port fails without
		// starting threads.
		this.checkPortBound();
		ExecutorService bossExecutor = Executors.newCachedThreadPool();
		// Arguments are core size ioThreads, per-channel and total memory limits of 0, and a 300
		// second keep-alive.
		ExecutorService workerExecutor = new MemoryAwareThreadPoolExecutor(this.getIoThreads(), 0, 0, 300, TimeUnit.SECONDS,
				new NamedThreadFactory("worker thread "));
		// An eventExecutor already set, for example by a subclass, is kept. If eventThreads is 0
		// or less, the pipeline factory receives null.
		if (eventExecutor == null && this.getEventThreads() > 0)
			eventExecutor = new MemoryAwareThreadPoolExecutor(this.getEventThreads(), 0, 0, 300, TimeUnit.SECONDS,
					new NamedThreadFactory("event thread "));
		this.bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(bossExecutor, workerExecutor, this.getIoThreads()));
		this.bootstrap.setPipelineFactory(new WebSocketPipelineFactory(this.eventExecutor, this.ioHandler));
		this.bootstrap.setOption("reuseAddress", true);
		this.bootstrap.setOption("child.reuseAddress", true);
		// 전송 버퍼 high water mark
		this.bootstrap.setOption("writeBufferHighWaterMark", 65536);
		this.bootstrap.setOption("writeBufferLowWaterMark", 32768);
		
		// 수신 및 전송 가능 bufferSize 
		this.bootstrap.setOption("child.tcpNoDelay", true);
		this.bootstrap.setOption("child.sendBufferSize", 65536);
		this.bootstrap.setOption("child.receiveBufferSize", 65536);
		this.inetSocketAddress = new InetSocketAddress(this.getAddress().equals("*") ? "0.0.0.0" : this.getAddress(), getPort());
		this.serverChannel = this.bootstrap.bind(this.inetSocketAddress);
	}
	
	/**
	 * Server Stop 실행하는 method 
	 */
	public void stop() {
		// Closes the listening channel so the port is released; start binds a new one.
		if (this.serverChannel != null) {
			this.serverChannel.close().awaitUninterruptibly();
			this.serverChannel = null;
		}
		// Releases the NIO factory's boss and worker executors.
		if (this.bootstrap != null)
			this.bootstrap.releaseExternalResources();
		// start makes a new event executor after this one is shut down.
		if (this.eventExecutor != null) {
			this.eventExecutor.shutdown();
			this.eventExecutor = null;
		}
	}
	
	/**
	 * Server Start 실행시 설정된 port 
	 * 
	 * @return
	 */
	private int getPort() {
		return port;
	}
}
