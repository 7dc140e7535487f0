/*
 * Writes HTTP responses through a single, lazily created manager and decides per response whether
 * to close the connection after the write. Synchronous write errors are logged and reported as a
 * null future rather than thrown.
 */
package com.brameto.common.common.httpserver;

import com.brameto.common.jsonserver.JsonChannelManager;
import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Http Server 的通道管理器：写出HTTP响应，并按请求决定是否关闭连接。
 * HTTP为短连接，HttpProcessor不登记通道，通道表只在有人调用addChannel时使用。
 */
public class HttpChannelManager extends JsonChannelManager {

    /**
     * Holder idiom: the instance is created once, on the first getInstance call.
     */
    private static class HttpChannelManagerHolder {
        private static final HttpChannelManager INSTANCE = new HttpChannelManager();
    }

    private static final Logger httpLogger = Logger.getLogger(HttpChannelManager.class);

    public static HttpChannelManager getInstance() {
        return HttpChannelManagerHolder.INSTANCE;
    }

    private HttpChannelManager() {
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
            // Whether to close is left to the inherited isNeedClose, given the response and the
            // close flag.
            if (isNeedClose(response, close)) {
                // ChannelFutureListener.CLOSE closes the channel once the write completes, whether
                // it succeeded or failed.
                writeFuture.addListener(ChannelFutureListener.CLOSE);
            }
        } catch (Exception ex) {
            LogManager.LogError(httpLogger, "[HttpChannelManager.commitResponse] Message sent [" + channel.getRemoteAddress()
                    + "] error -- " + ex.getMessage());
            // Callers must allow for a null future when the write threw.
            writeFuture = null;
        }
        return writeFuture;
    }
}
