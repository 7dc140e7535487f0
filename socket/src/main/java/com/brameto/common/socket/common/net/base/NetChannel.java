package com.brameto.common.socket.common.net.base;

import com.brameto.common.socket.common.net.base.events.PropertyChangedEvent;
import com.brameto.common.socket.common.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class NetChannel {

    /**
     * 更新Channel属性事件
     */
    private List<PropertyChangedEvent> propertyChangedEvents = new ArrayList<>();

    /**
     * 连接
     * @return 是否连接
     */
    public abstract boolean isConnected();

    /**
     * 是否链接
     */
    private boolean selected = true;

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 创建Channel
     */
    public abstract void create();

    /**
     * 关闭socket连接
     */
    public abstract void shutDown();

    /**
     * 设置自动重连
     * @param isAuto 是否自动重连
     */
    public abstract void setAutoConnect(boolean isAuto);

    /**
     * 发送信息
     *
     * @param info 信息
     */
    public abstract void sendByteContent(byte[] info);

    /**
     * 发送信息
     *
     * @param info 信息
     */
    public abstract void sendJsonContent(String info);

    /**
     * 设置连接状态
     * @param selected 默认true
     */
    public void setSelected(boolean selected) {
        // Listeners are told after the field changes, so a handler reading isSelected sees the new
        // value.
        this.selected = selected;
        for (PropertyChangedEvent p : propertyChangedEvents) {
            p.onPropertyChanged("isSelected");
        }
    }

    /**
     * 是否连接
     * @return true 连接 false 未连接
     */
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * 字节加上长度后发送
     *
     * @param sendbyte 字节
     * @param lenlimit 长度限制
     */
    public void sendContentWithLength(byte[] sendbyte, int lenlimit) {
        // Null or empty payloads are dropped silently and nothing is sent.
        if (sendbyte == null || sendbyte.length <= 0) {
            return;
        }
        // A null result from addLength means the length could not be added, for example a payload
        // over lenlimit; the message is then dropped without error.
        byte[] content = ByteUtil.addLength(sendbyte, lenlimit);
        // 字节加长度错误
        if (content == null) {
            return;
        }
        sendByteContent(content);
    }
}
