package com.brameto.common.common.frameserver.netty;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

public class FramePipelineFactory implements ChannelPipelineFactory {

    /**
     * With a one-byte length field a frame body is at most 255 bytes; this cap is counted on the
     * whole frame with its length byte, so a 255-byte body gets through.
     */
    protected static final int MAX_FRAME_LENGTH = 256;

    private static final int LENGTH_FIELD_OFFSET = 0;

    private static final int LENGTH_FIELD_SIZE = 1;

    protected final ExecutorService executor;

    protected final ChannelUpstreamHandler handler;

    public FramePipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();

        // 默认1个字节的长度为frame数据中的数据部分数据大小
        pipeline.addLast("frameLengthDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET,
                LENGTH_FIELD_SIZE, 0, LENGTH_FIELD_SIZE));
        
        pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());

        // Outgoing messages get a one-byte length prefix, so a reply body over 255 bytes cannot be
        // encoded.
        pipeline.addLast("frameEncoder", new LengthFieldPrepender(LENGTH_FIELD_SIZE));

        pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

        // create the Message Processing executor...
        if (this.executor != null) {
            // Handlers after this point run on the event executor instead of the I/O thread.
            pipeline.addLast("executor", new ExecutionHandler(this.executor));
        }

        // create the default handler...
        pipeline.addLast("handler", this.handler);

        return pipeline;
    }
}
