package com.brameto.common.common.frameserver;

import com.brameto.common.ChannelManager;
import com.brameto.common.log.LogManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Frame Server 的通道管理器：以channel id为键保存所有连接的机器通道，
 * 并保存需要记录日志的报文头(etc/simba-log-header.xml)
 */
public class FrameChannelManager implements ChannelManager {

    private static class FrameChannelManagerHolder {
        private static final FrameChannelManager INSTANCE = new FrameChannelManager();
    }

    protected static final Logger logger = Logger.getLogger(FrameChannelManager.class);

    public static FrameChannelManager getInstance() {
        return FrameChannelManagerHolder.INSTANCE;
    }

    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<String, Channel>();

    // 需要记录日志的报文头(十六进制大写字符串)
    private final List<String> headers = new CopyOnWriteArrayList<String>();

    private FrameChannelManager() {
    }

    /**
     * 增加一个需要记录日志的报文头
     *
     * @param header 十六进制大写字符串，如 "0102"
     */
    public void addHeader(String header) {
        if (header != null && header.length() > 0) {
            headers.add(header);
        }
    }

    public List<String> getHeaders() {
        return headers;
    }

    @Override
    public void addChannel(Channel channel) {
        if (channel != null) {
            // 以channel id为键，与FrameProcessor.removeChannel一致
            channelList.put(String.valueOf(channel.getId()), channel);
        }
    }

    @Override
    public void clearChannelList() {
        channelList.clear();
    }

    @Override
    public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {
        ChannelFuture writeFuture = null;
        try {
            if (!(response instanceof byte[])) {
                return null;
            }
            // 复制一份，调用者之后修改数组不影响已排队的写
            byte[] msg = ((byte[]) response).clone();
            writeFuture = channel.write(ChannelBuffers.wrappedBuffer(msg));
            if (isNeedClose(response, close)) {
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }
        } catch (Exception ex) {
            LogManager.LogError(logger, "[FrameChannelManager.commitResponse] Message sent [" + channel.getRemoteAddress()
                    + "] error -- " + ex.getMessage());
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
        return channelList.get(key);
    }

    @Override
    public int getChannelCount() {
        return channelList.size();
    }

    @Override
    public Channel[] getChannelList() {
        return channelList.values().toArray(new Channel[0]);
    }

    @Override
    public boolean isNeedClose(Object response, boolean close) {
        return close;
    }

    @Override
    public Channel removeChannel(String key) {
        return channelList.remove(key);
    }
}
