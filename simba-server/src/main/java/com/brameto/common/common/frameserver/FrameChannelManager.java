/*
 * Keeps a single, lazily created manager for frame server channels, built on JsonChannelManager's
 * channel table. It also holds the list of frame headers to log. That list is a
 * CopyOnWriteArrayList, so readers can iterate it while headers are added.
 */
package com.brameto.common.common.frameserver;

import com.brameto.common.jsonserver.JsonChannelManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frame Server 的通道管理器：与JsonChannelManager一样以channel id为键保存所有连接的机器通道并写出byte[]，
 * 另外保存需要记录日志的报文头(etc/simba-log-header.xml)
 */
public class FrameChannelManager extends JsonChannelManager {

    /**
     * The holder class is initialised on the first getInstance call, and JVM class loading makes
     * that creation happen once and thread-safely.
     */
    private static class FrameChannelManagerHolder {
        private static final FrameChannelManager INSTANCE = new FrameChannelManager();
    }

    public static FrameChannelManager getInstance() {
        return FrameChannelManagerHolder.INSTANCE;
    }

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
        // Null and empty headers are dropped. A header added twice is stored twice.
        if (header != null && header.length() > 0) {
            headers.add(header);
        }
    }

    /**
     * Returns the live list; iterating it sees a snapshot taken when iteration starts.
     */
    public List<String> getHeaders() {
        return headers;
    }
}
