/*
 * Builds a fresh pipeline for each channel. Inbound bytes are split into frames by a 4-byte length
 * prefix, which is then stripped, and each frame is passed to FrameReadBytesDecoder. Outbound
 * writes go through ChunkedWriteHandler and then get a 4-byte length prefix. An ExecutionHandler
 * is added only when an executor was given, and the same handler instance ends every pipeline.
 */
package com.brameto.common.jsonserver.netty;

import com.brameto.common.common.frameserver.netty.FrameReadBytesDecoder;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * NETTTY 支持JSON格式消息请求处理类
 */
public class JsonPipelineFactory implements ChannelPipelineFactory {

    /**
     * MAX_FRAME_LENGTH
     */
    protected static final int MAX_FRAME_LENGTH = 65535;
    /**
     * LENGTH_FIELD_OFFSET
     */
    private static final int LENGTH_FIELD_OFFSET = 0;
    /**
     * LENGTH_FIELD_SIZE
     */
    private static final int LENGTH_FIELD_SIZE = 4;
    /**
     * Thread Pool
     */
    protected final ExecutorService executor;
    /**
     * Channel Handler
     */
    protected final ChannelUpstreamHandler handler;

    /**
     * JsonPipelineFactory.
     *
     * @param executor
     * @param handler
     */
    public JsonPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    public ChannelPipeline getPipeline() throws Exception {
        // 消息接收 序列
        ChannelPipeline pipeline = Channels.pipeline();
        // Input 00 00 00 05 followed by 5 bytes yields a 5-byte frame with the prefix stripped;
        // the length counts only the payload, and a frame including its 4-byte prefix may not
        // exceed 65535 bytes.
        pipeline.addLast("frameLengthDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_SIZE, 0, LENGTH_FIELD_SIZE));
        pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());
        // Writes pass from the back of the pipeline to the front, so a 5-byte buffer from
        // commitResponse leaves as 9 bytes: a 4-byte length of 5, then the payload.
        pipeline.addLast("frameEncoder", new LengthFieldPrepender(LENGTH_FIELD_SIZE));
        pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());
        // 多线程处理序列
        if (executor != null) {
            // Passes upstream events to the pool so the handler runs off the I/O threads.
            pipeline.addLast("executor", new ExecutionHandler(executor));
        }
        // 消息处理序列
        pipeline.addLast("handler", handler);
        return pipeline;
    }
}
