package com.brameto.common.common.decoder;

import org.jboss.netty.channel.Channel;

/**
 * 帧解码器接口，每个解码器处理一个帧命令字(报文体 01 02 命令字 ...)
 */
public interface Decoder {

    /**
     * 解码并处理一帧报文
     *
     * @param channel 收到报文的通道，需要回复时写回此通道
     * @param message 报文体(byte[])
     */
    public void doDecode(Channel channel, Object message);

    /**
     * @return 解码器名称
     */
    public String getName();
}
