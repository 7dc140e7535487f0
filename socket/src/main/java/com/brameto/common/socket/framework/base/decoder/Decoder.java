package com.brameto.common.socket.framework.base.decoder;

import org.jboss.netty.channel.Channel;

/**
 * <P>类描述：解码器接口</P>
 *
 */
public interface Decoder {

    /**
     * 获取接口名称
     *
     * @return 名称
     */
    byte getName();

    /**
     * 解析请求
     *
     * @param buffer  字节数据
     */
    void doDecode(Channel channel, byte[] buffer);

    /**
     * When true, the manager prints the frame for this decoder even if its global print flag is
     * off.
     */
    boolean isLog();
}
