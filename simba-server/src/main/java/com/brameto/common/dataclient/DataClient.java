package com.brameto.common.dataclient;

import com.brameto.common.common.frameclient.IBootstrapManager;
import com.brameto.common.common.frameclient.connection.NettyConnection;
import com.brameto.common.common.frameclient.connection.NettyEventHandler;
import com.brameto.common.frameclient.IClient;
import com.brameto.common.log.LogManager;
import com.brameto.common.thread.NamedThreadFactory;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * Data client over one NettyConnection: connects on start, then every reconnectDelay ms connects
 * again while the link is down (peer not up yet or gone), until disconnect().
 */
public class DataClient implements IClient, NettyEventHandler {
    private static final Logger logger = Logger.getLogger(DataClient.class);
    /** One timer thread checks the links of all data clients. */
    private static final ScheduledExecutorService netTaskExecutor = Executors
            .newSingleThreadScheduledExecutor(new NamedThreadFactory("Data Client Net Task Thread"));

    private final String id;
    private String address;
    private NettyConnection connection;
    private ScheduledFuture<?> netTask;
    /**
     * Volatile so that a disconnect from any thread is seen by the next reconnect check on the
     * timer thread.
     */
    private volatile boolean stopped = false;

    public DataClient(String id) {
        this.id = id;
    }

    @Override
    public void start(String host, String port, int reconnectDelay, String key, IBootstrapManager handler) {
        address = host + ":" + port;
        // A non-numeric port throws NumberFormatException here, before anything is scheduled.
        connection = new NettyConnection(host, Integer.parseInt(port), this, handler.getClientBootstrap(key));
        // The first connect attempt runs at once, and the timer first fires only after
        // reconnectDelay.
        doReconnected();
        // With a fixed delay, each check starts reconnectDelay ms after the previous one ends, so
        // with the default 5000 the link is checked every 5 s plus the time the check itself
        // takes.
        netTask = netTaskExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                onNetTask();
            }
        }, reconnectDelay, reconnectDelay, TimeUnit.MILLISECONDS);
    }

    @Override
    public Boolean isConnected() {
        // False before start, while connection is still null.
        return connection != null && connection.isChannelConnected();
    }

    @Override
    public void disconnect() {
        // Set first so that any reconnect attempted after this point sends nothing.
        stopped = true;
        if (netTask != null) {
            // Passing false lets a check that is already running finish instead of interrupting
            // it.
            netTask.cancel(false);
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Sends only while connected; data given while the link is down is dropped.
     */
    @Override
    public void send(byte[] data) {
        if (data != null && isConnected()) {
            connection.send(data, false);
        }
    }

    /**
     * A String goes out as its UTF-8 bytes.
     */
    @Override
    public void send(Object obj) {
        // Other types, and null, are ignored without notice.
        if (obj instanceof String) {
            send(((String) obj).getBytes(StandardCharsets.UTF_8));
        } else if (obj instanceof byte[]) {
            send((byte[]) obj);
        }
    }

    @Override
    public void doReconnected() {
        if (!stopped) {
            // A null message only starts a connect when the channel is down.
            connection.send(null, false);
        }
    }

    @Override
    public void onNetTask() {
        try {
            if (!isConnected()) {
                doReconnected();
            }
        } catch (Exception ex) {
            // Catching here keeps the repeating task alive, because an exception escaping run
            // would cancel all later checks.
            LogManager.LogError(logger, "Data client " + id + " reconnect error [" + ex.getMessage() + "]");
        }
    }

    @Override
    public void onChannelConnected(Channel channel) {
    }

    @Override
    public void onConnectionOpen() {
        LogManager.LogInfo(logger, "Data client " + id + " connected to " + address);
    }

    @Override
    public void onConnectFailed() {
        LogManager.LogError(logger, "Data client " + id + " can't connect to " + address);
    }

    @Override
    public void onConnectionClosed() {
        LogManager.LogError(logger, "Data client " + id + " lost connection to " + address);
    }

    /**
     * The peer's replies are not used.
     */
    @Override
    public void messageReceived(Channel channel, Object message) {
    }
}
