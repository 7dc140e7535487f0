package com.brameto.common.common.httpserver;

import com.brameto.common.ChannelManager;
import com.brameto.common.log.LogManager;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Http Server 的通道管理器：写出HTTP响应，并按请求决定是否关闭连接。
 * HTTP为短连接，HttpProcessor不登记通道，通道表只在有人调用addChannel时使用。
 */
public class HttpChannelManager implements ChannelManager {

    private static class HttpChannelManagerHolder {
        private static final HttpChannelManager INSTANCE = new HttpChannelManager();
    }

    protected static final Logger logger = Logger.getLogger(HttpChannelManager.class);

    public static HttpChannelManager getInstance() {
        return HttpChannelManagerHolder.INSTANCE;
    }

    private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<String, Channel>();

    private HttpChannelManager() {
    }

    @Override
    public void addChannel(Channel channel) {
        if (channel != null) {
            channelList.put(String.valueOf(channel.getId()), channel);
        }
    }

    @Override
    public void clearChannelList() {
        channelList.clear();
    }

    /**
     * @param response 完整的HttpResponse对象(由HttpResponseEncoder编码)
     * @param close 写完后是否关闭连接
     */
    @Override
    public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {
        ChannelFuture writeFuture = null;
        try {
            writeFuture = channel.write(response);
            if (isNeedClose(response, close)) {
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }
        } catch (Exception ex) {
            LogManager.LogError(logger, "[HttpChannelManager.commitResponse] Message sent [" + channel.getRemoteAddress()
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
