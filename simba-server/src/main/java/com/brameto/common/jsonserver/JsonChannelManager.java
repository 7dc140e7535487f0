/*
 * Tracks open channels in a concurrent map keyed by the channel id as a decimal string, and writes
 * byte-array responses to a channel, closing it afterwards when isNeedClose says so. getInstance
 * gives one lazily created instance through the holder class, since the JVM initialises the holder
 * only on first use. The constructor is protected so subclasses can reuse the map and override
 * isNeedClose. commitResponse returns the write future, or null when nothing was written.
 */
package com.brameto.common.jsonserver;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Json Server ChannelManager 默认实现.
 */
public class JsonChannelManager implements ChannelManager {
    /**
     * JsonChannelManagerHolder
     */
    private static class JsonChannelManagerHolder {

        /**
         * Created when getInstance first touches the holder; class initialisation makes this
         * thread-safe without locks.
         */
        private static final JsonChannelManager INSTANCE = new JsonChannelManager();
    }

    /**
     * Logger
     */
    protected static final Logger logger = Logger.getLogger(JsonChannelManager.class);

    /**
     * @return The singleton instance for this channel manager.
     */
    public static JsonChannelManager getInstance() {
        return JsonChannelManagerHolder.INSTANCE;
    }

    /**
     * A concurrent map lets connection threads add and remove channels while other threads look
     * them up or list them.
     */
    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<String, Channel>();

    /**
     * Constructs a new JsonChannelManager; the frame and http channel managers extend it.
     */
    protected JsonChannelManager() {

    }

    @Override
    public void addChannel(Channel channel) {
        if (channel != null) {
            // A channel with id 42 is stored under "42"; adding the same channel again just
            // replaces the entry, and null is ignored.
            channelList.put(String.valueOf(channel.getId()), channel);
        }
    }

    @Override
    public void clearChannelList() {
        channelList.clear();
    }

    @Override
    public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {

        byte[] msg;
        ChannelFuture writeFuture = null;
        try {
            if (!(response instanceof byte[])){
                // A response of any type other than byte[] is not written; callers must handle the
                // null future.
                return null;
            }
            msg = (byte[]) response;
            int limit = msg.length;
            ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
            returnBuffer.put(msg, 0, limit);
            // put leaves the position at the end, for example 5 of 5 bytes; rewinding to 0 makes
            // all 5 bytes remaining, otherwise the wrapped buffer would be empty.
            returnBuffer.rewind();
            ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);
            // 向客服端发送数据
            writeFuture = channel.write(duplicateBuffer);
            if (isNeedClose(response, close)) {
                // 发送完成后关闭连接的通道
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }

        } catch (Exception ex) {
            // The failure is logged asynchronously through LoggerExecutor, and only when
            // GlobalParam.LOG_MODE differs from LogTask.DEBUG; in every case the caller gets null.
            if (GlobalParam.LOG_MODE != LogTask.DEBUG) {
                LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), "[JsonChannelManager.commitResponse] Message sent ["
                        + channel.getRemoteAddress() + "] error -- " + ex.getMessage(), LogTask.DEBUG));
            }
            writeFuture = null;
        }


        return writeFuture;
    }

    @Override
    public boolean containsChannel(String key) {
        return channelList.containsKey(key);
    }

    @Override
    public Channel getChannel(String key) {
        // The key is lower-cased here but not in containsChannel or removeChannel; numeric id keys
        // are unchanged by this.
        return channelList.get(key.toLowerCase());
    }

    @Override
    public int getChannelCount() {
        return channelList.size();
    }

    @Override
    public Channel[] getChannelList() {
        // Returns a snapshot array; channels added or removed later do not show up in it.
        return channelList.values().toArray(new Channel[0]);
    }

    @Override
    public boolean isNeedClose(Object response, boolean close) {
        // Ignores the response and just passes the caller's flag through; subclasses may decide
        // from the response instead.
        return close;
    }

    @Override
    public Channel removeChannel(String key) {
        return channelList.remove(key);
    }

}
