package com.brameto.common.socket.common.net.base;

import com.brameto.common.socket.common.net.base.bean.DelimiterEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import lombok.Data;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

import static org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer;

/**
 * 带有Netty编码解码的对象
 *
 */
@Data
public class NetModule {
    /**
     * 编码解码参数
     */
    public static final String LEN = "len";
    public static final String SEP = "sep";
    public static final String OTH = "oth";

    public static final String DELIMITER_DECODER = "delimiterDecoder";
    public static final String FRAME_LENGTH_DECODER = "frameLengthDecoder";
    public static final String FRAME_ENCODER = "frameEncoder";


    /**
     * Outer key names a handler group, looked up by decoderValue in the "oth" pipeline mode; inner
     * key is the pipeline handler name, whose supplier makes a new handler for each pipeline.
     */
    private Map<String, Map<String, Supplier<ChannelHandler>>> pipelineHandlers;

    /**
     * Creates the outer map and the group lazily, so every setter can be called first without
     * setup. The inner HashMap has no order, so the order handlers are later added to a pipeline
     * is not fixed.
     */
    public Map<String, Supplier<ChannelHandler>> addOrGet(String key) {
        if (this.pipelineHandlers == null) {
            this.pipelineHandlers = new HashMap<>(16);
        }

        if (!this.pipelineHandlers.containsKey(key)) {
            this.pipelineHandlers.put(key, new HashMap<>());
        }
        return this.pipelineHandlers.get(key);
    }

    /**
     * 设置分割线解码器
     *
     * @param key              Map中key
     * @param delimiter        要设置的分隔符
     * @param maxFrameLength   最大获取长度
     */
    public void setDelimiterDecoder(String key, byte[] delimiter, int maxFrameLength) {
        Map<String, Supplier<ChannelHandler>> pipelines = addOrGet(key);
        // The decoder keeps the delimiter in the frame (stripDelimiter false), so readers see it
        // at the end of each frame.
        pipelines.put(DELIMITER_DECODER, () -> new DelimiterBasedFrameDecoder(maxFrameLength, false, wrappedBuffer(delimiter)));
    }

    /**
     * 设置根据长度域解码的解码器
     *
     * @param key                     Map中的key
     * @param lengthFieldOffset       长度索引点
     * @param lengthFieldLength       长度域长度
     * @param lengthAdjustment        长度调整
     * @param initialBytesToStrip     要跳过的字节数
     * @param maxFrameLength          最大长度数
     */
    public void setLengthFieldDecoder(String key, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, int maxFrameLength) {
        Map<String, Supplier<ChannelHandler>> pipelines = addOrGet(key);
        // Each pipeline built from this group gets its own decoder, since a decoder keeps the
        // partial frame of its channel.
        pipelines.put(FRAME_LENGTH_DECODER, () -> new LengthFieldBasedFrameDecoder(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip));
    }

    /**
     * 设置根据头编码的编码器
     *
     * @param key  Map中的key
     * @param size 要设置的长度
     */
    public void setLengthFieldEncoder(String key, int size) {
        Map<String, Supplier<ChannelHandler>> pipelines = addOrGet(key);
        // Shares the FRAME_ENCODER key with the delimiter encoder; whichever setter runs last
        // wins.
        pipelines.put(FRAME_ENCODER, () -> new LengthFieldPrepender(size));
    }

    /**
     * 设置按分隔符编码器
     *
     * @param key  Map中的Key
     * @param delimiters 要设置的分隔符字节流
     */
    public void setDelimiterEncoder(String key, byte[] delimiters) {
        Map<String, Supplier<ChannelHandler>> pipelines = addOrGet(key);
        pipelines.put(FRAME_ENCODER, () -> new DelimiterEncoder(delimiters));
    }

}
