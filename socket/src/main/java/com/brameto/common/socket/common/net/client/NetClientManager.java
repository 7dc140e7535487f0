/*
 * Manages one outbound TCP connection on Netty 3. init builds the bootstrap with its thread pools
 * and pipeline, doConnect opens the connection, send frames and writes data, and disconnect,
 * shutDown and close tear things down. Calls must follow that order, since init alone sets the
 * bootstrap and decoder settings that doConnect and send read. doConnect does not store the
 * channel itself: NetClientHandler reports the connection to the NetClientEvent created here,
 * which calls setClientChannel. Listeners added through this class go to that same dispatcher.
 */
package com.brameto.common.socket.common.net.client;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.brameto.common.socket.common.net.base.NetModule;
import com.brameto.common.socket.common.net.base.bean.DefaultPipelineFactory;
import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.common.thread.CounterThreadFactory;
import com.brameto.common.socket.common.utils.ByteUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetClientManager {

    private final static Logger log = LoggerFactory.getLogger(NetClientManager.class);

    /**
     * init uses these values when a pool size below 1 is requested.
     */
    public static final int DEFAULT_WORKER_POOL_SIZE = 4;
    public static final int DEFAULT_EVENT_POOL_SIZE = 4;

    private final String serverIp;
    private final String localIp;
    private final int serverPort;
    /**
     * The framing rule kind and its parameter are set in init. When the kind equals NetModule.LEN,
     * send parses the value as a length-header size.
     */
    private String decoderType;
    private String decoderValue;

    /**
     * This flag is true while a connect attempt is in flight, which stops doConnect from starting
     * a second attempt before the first future completes.
     */
    private final AtomicBoolean doConnecting = new AtomicBoolean(false);
    /**
     * The dispatcher is created with this manager so that connection events can hand the channel
     * back through setClientChannel.
     */
    private final NetClientEvent clientEvent = new NetClientEvent(this);

    /**
     * The field is volatile because a Netty event callback writes it, while callers of send and
     * isConnected read it from their own threads.
     */
    private volatile Channel clientChannel;
    private ClientBootstrap bootstrap;
    private ExecutorService eventExecutor;

    /**
     * @param serverIp 连接IP
     * @param serverPort 连接端口
     * @param localIp 本地IP
     */
    public NetClientManager(String serverIp, int serverPort, String localIp) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.localIp = localIp;
    }

    /**
     * Returns false before the first connect, after disconnect, and once the channel itself
     * reports it is no longer connected.
     */
    public boolean isConnected() {
        return this.clientChannel != null && this.clientChannel.isConnected();
    }

    /**
     * @param decoderType 规则类别
     * @param decoderValue 规则类别值
     * @param workerPoolSize worker线程池大小
     * @param eventPoolSize 事件线程池大小
     */
    public void init(String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {
        // Exceptions are logged, not rethrown, so a failed init leaves the bootstrap unset.
        try {
            this.decoderType = decoderType;
            this.decoderValue = decoderValue;

            // For example, init(type, value, 0, -1) runs with 4 worker threads and 4 event
            // threads.
            if (workerPoolSize < 1) {
                workerPoolSize = NetClientManager.DEFAULT_WORKER_POOL_SIZE;
            }

            if (eventPoolSize < 1) {
                eventPoolSize = NetClientManager.DEFAULT_EVENT_POOL_SIZE;
            }

            this.initBootstrap(decoderType, decoderValue, workerPoolSize, eventPoolSize);

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    private void initBootstrap(String decoderType, String decoderValue, int workerPoolSize, int eventPoolSize) {
        try {
            // Boss threads are created on demand and handle connection setup for the NIO channel
            // factory.
            final ExecutorService bossExecutor = Executors.newCachedThreadPool();

            // The worker pool has workerPoolSize core threads, and idle threads are kept for 300
            // seconds.
            final MemoryAwareThreadPoolExecutor executor = new MemoryAwareThreadPoolExecutor(
                    workerPoolSize, 0, 0, 300L, TimeUnit.SECONDS,
                    new CounterThreadFactory("Socket Client Worker Thread ")
            );

            // Ordered pool: events of one channel run one at a time in arrival order, while
            // different channels may run in parallel. It goes to the pipeline factory and is shut
            // down in close.
            this.eventExecutor = new OrderedMemoryAwareThreadPoolExecutor(
                    eventPoolSize, 0, 0, 300L, TimeUnit.SECONDS,
                    new CounterThreadFactory("Socket Client Event Thread ")
            );

            // workerPoolSize is also the number of NIO worker threads the factory starts.
            this.bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                    bossExecutor, executor, workerPoolSize
            ));

            // A single handler instance, bound to this manager's dispatcher, is given to the
            // factory for the pipelines it builds.
            this.bootstrap.setPipelineFactory(
                    new DefaultPipelineFactory(decoderType, decoderValue, eventExecutor, new NetClientHandler(this.clientEvent))
            );

            this.setSocketOptions(this.bootstrap);

        } catch (Exception ex) {
            String info = "Catch an exception : " + ex.getMessage();
            log.error(info);
        }
    }

    private void setSocketOptions(ClientBootstrap bootstrap) {
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.reuseAddress", true);
        // Water marks of 65536 and 32768 bytes set how much unwritten data a channel queues before
        // it reports itself unwritable, and the level at which it becomes writable again.
        bootstrap.setOption("writeBufferHighWaterMark", 64 * 1024);
        bootstrap.setOption("writeBufferLowWaterMark", 32 * 1024);
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setOption("child.keepAlive", true);
        // Send and receive socket buffers are requested at 65536 bytes each.
        bootstrap.setOption("child.sendBufferSize", 64 * 1024);
        bootstrap.setOption("child.receiveBufferSize", 64 * 1024);
    }

    /**
     * @param messageObj 发送的cmd/内容
     * @param close 是否关闭
     */
    public void send(Object messageObj, Boolean close) {
        // A null message, or a call made while not connected, is logged and dropped; nothing is
        // queued for later.
        if (messageObj == null || !this.isConnected()) {
            log.info("Channel Inactive Send Content");
            return;
        }

        if (this.isConnected()) {
            byte[] message;
            // Strings are encoded with the platform default charset. Any other object must be a
            // byte array, or the cast throws.
            if (messageObj instanceof String) {
                message = ((String) messageObj).getBytes();
            } else {
                message = (byte[]) messageObj;
            }

            // init must already have set decoderType. With the length rule, decoderValue must
            // parse as an integer, or parseInt throws.
            if (this.decoderType.equals(NetModule.LEN)) {
                int headerSize = Integer.parseInt(this.decoderValue);
                // Header sizes 1, 2, 3, 4 and 8 write the payload unchanged; any other size goes
                // through ByteUtil.addLength first.
                switch (headerSize) {
                    case 1: case 2:
                    case 3: case 4:
                    case 8: {
                        this.doWrite(message, close);
                        break;
                    }
                    default: {
                        byte[] content = ByteUtil.addLength(message, headerSize);
                        // When addLength yields null, the raw payload is written instead of
                        // dropping the message.
                        if (content == null) {
                            this.doWrite(message, close);
                            break;
                        }
                        this.doWrite(content, close);
                        break;
                    }
                }

            } else {
                this.doWrite(message, close);
            }
        }
    }

    /**
     * This hook decides whether the channel closes after a write. The base class returns the
     * caller's flag, and subclasses receive the written content to decide otherwise.
     */
    protected boolean isNeedClose(Object response, boolean close) {
        return close;
    }

    /**
     * synchronized together with the doConnecting flag keeps at most one attempt running. The flag
     * stays set until the future's listener clears it, even after this method has returned.
     */
    public synchronized void doConnect() {
        try {
            if (this.isConnected() || this.doConnecting.get()) {
                return;
            }

            doConnecting.set(true);
            InetSocketAddress localAddress = null;
            if (StrUtil.isNotBlank(this.localIp)) {
                // Binds to the configured local IP on a random port of at least 10000 and below
                // 65535. Without a local IP, the bind address is left to the system.
                localAddress = new InetSocketAddress(this.localIp, RandomUtil.randomInt(10000, 65535));
            }

            ChannelFuture chFuture = this.bootstrap.connect(new InetSocketAddress(serverIp, serverPort), localAddress);
            // The listener runs when the attempt finishes and clears the flag whatever the
            // outcome. On success, it stores this manager as the channel's attachment.
            chFuture.addListener(future -> {
                doConnecting.set(false);
                final Channel ch = future.getChannel();
                if (ch != null && ch.isConnected()) {
                    ch.setAttachment(this);
                    log.debug("Create Net Client.");
                }
            });

            // Blocks the caller for at most 10 seconds. On timeout, this method returns while the
            // attempt continues, and the flag stays set until the listener fires.
            chFuture.awaitUninterruptibly(10, TimeUnit.SECONDS);

        } catch (Exception ex) {
            String info = "Catch an exception when receive connect to channel : exception--" + ex.getMessage();
            log.error(info);
        }
    }

    /**
     * Clearing the reference makes isConnected false at once, before the asynchronous disconnect
     * finishes. A second call does nothing.
     */
    public synchronized void disconnect() {
        if (clientChannel != null) {
            this.clientChannel.disconnect();
            this.clientChannel = null;
            log.debug("Close Net Client.");
        }
    }

    /**
     * Returns the write future, or null when the content is not a byte array or the write throws.
     */
    private ChannelFuture doWrite(final Object contentObj, Boolean close) {
        try {
            if (!(contentObj instanceof byte[])) {
                return null;
            }

            byte[] content = (byte[]) contentObj;
            int limit = content.length;

            // The bytes are copied into a fresh heap buffer, which is rewound to position 0 so the
            // wrapped ChannelBuffer covers all limit bytes. Later changes to the caller's array do
            // not affect what is sent.
            ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
            returnBuffer.put(content, 0, limit);
            returnBuffer.rewind();

            ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);
            ChannelFuture writeFuture = this.clientChannel.write(duplicateBuffer);

            if (this.isNeedClose(contentObj, close)) {
                // CLOSE shuts the channel once the write finishes, whether or not it succeeded.
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }

            return writeFuture;

        } catch (Exception ex) {
            String info = "Catch an exception [" + ex.getMessage() + "]";
            log.error(info);
            return null;
        }
    }

    /**
     * This method only disconnects; the bootstrap and the event pool stay alive until close is
     * called.
     */
    public void shutDown() {
        try {
            this.disconnect();
        } catch (Exception ex) {
            String info = "Catch an exception [" + ex.getMessage() + "]";
            log.error(info);
        }
    }

    /**
     * Releases the bootstrap's resources and stops the event pool. init must have run first,
     * because both fields are set there.
     */
    public void close() {
        this.bootstrap.shutdown();
        this.eventExecutor.shutdown();
    }

    /**
     * Null listeners are ignored. A listener receives only the events dispatched after it was
     * added.
     */
    public void addReceivedEvent(OnReceivedEvent event) {
        if (event == null) {
            return;
        }
        this.clientEvent.addReceivedEvent(event);
    }

    public void addConnectedEvent(OnConnectedEvent event) {
        if (event == null) {
            return;
        }
        this.clientEvent.addConnectedEvent(event);
    }

    public void addClosedEvent(OnClosedEvent event) {
        if (event == null) {
            return;
        }
        this.clientEvent.addClosedEvent(event);
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getDecoderType() {
        return decoderType;
    }

    public String getDecoderValue() {
        return decoderValue;
    }

    /**
     * NetClientEvent calls this when a channel connects, and from then on send and isConnected use
     * this channel.
     */
    public void setClientChannel(final Channel clientChannel) {
        this.clientChannel = clientChannel;
    }

}
