/*
 * Base decoder manager that turns a frame's command byte into a Decoder by asking the subclass
 * first and only then using the shared echo-time decoder. initDecoderContainer fills the named
 * registry with the shared decoder first and the subclass decoders after it.
 */
package com.brameto.common.framedecoder;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.common.frameserver.FrameBaseManager;
import com.brameto.common.framedecoder.decoders.EchoTimeDecoder;

import org.jboss.netty.channel.Channel;

/**
 * 解码器对象管理器基类
 */
public abstract class CommonFrameDecoderManager extends FrameBaseManager {

    /**
     * 先查找独立部分的解码器，找不到时再查找公共部分的解码器
     */
    @Override
    public Decoder getDecoderByCommandNum(byte command) {
        Decoder frameDecoder = doBaseDecoderByCommand(command);
        if (frameDecoder != null) {
            return frameDecoder;
        } else {
            // Reached only when the subclass returned null: command 1 then yields EchoTimeDecoder,
            // and any other command leaves the result null, so callers must handle null.
            switch (command) {
                case 1:
                    frameDecoder = EchoTimeDecoder.getInstance();
                    break;
            }
            return frameDecoder;
        }
    }

    /**
     * @功能: 初始化解码器容器
     */
    public void initDecoderContainer() {
        addDecoder(EchoTimeDecoder.NAME, EchoTimeDecoder.getInstance());
        initBaseDecoders();
    }

    public abstract void initBaseDecoders();

    public abstract Decoder doBaseDecoderByCommand(byte command);

    @Override
    public void onConnected(Channel channel) {
        // 连接由FrameProcessor登记到FrameChannelManager
    }

    @Override
    public void onDisconnected(Channel channel) {
        // 连接由FrameProcessor从FrameChannelManager中删除
    }

}
