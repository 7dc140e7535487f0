package com.brameto.common.common.frameclient.connection;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * Frames inbound data by a 4-byte length read at byte offset 4, with nothing stripped from the
 * frame.
 */
public class FinsTCPPipelineFactory implements ChannelPipelineFactory {

    /** Maximum length of a frame we're willing to decode. */
    private static final int MAX_FRAME_LENGTH = 65535;
    /** The offset of the length field */
    private static final int LENGTH_FIELD_OFFSET = 4;
    /** The number of bytes of the length field */
    private static final int LENGTH_FIELD_SIZE = 4;
    /**
     * Adjust length field including/excluding the length of the length field
     */
    private static final int LENGTH_ADJUSTMENT = 0;
    /** Amount of bytes for initial header */
    private static final int LENGTH_FIELD_INIT_HEADER_SIZE = 0;

    /** The execution handler that offloads the processing of each event to a thread */
    protected final ExecutorService executor;

    /** The actual upstream handler that eventually gets the messages */
    protected final ChannelUpstreamHandler handler;

    /**
     * Constructor
     * 
     * @param executor
     * @param handler
     */
    public FinsTCPPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    /*
     * (non-Javadoc)
     * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
     */
    public ChannelPipeline getPipeline() throws Exception {
        final ChannelPipeline pipeline = org.jboss.netty.channel.Channels.pipeline();

        // With initialBytesToStrip 0, the whole header stays in the frame. The length field is
        // taken to count only the bytes after it, e.g. 20 means a frame of 4+4+20 = 28 bytes, at
        // most 65535.
        pipeline.addLast("frameLengthDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_SIZE, LENGTH_ADJUSTMENT, LENGTH_FIELD_INIT_HEADER_SIZE));

        // Turns each complete frame, header included, into a byte array for the handler.
        pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());

        // There is no outbound encoder, so callers must write the full header themselves.
        pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

        // Use ExecutionHandler to facilitate the use of a thread pool for execution of request processings.
        if (executor != null) {
            // When executor is null, events are handled on the I/O thread.
            pipeline.addLast("executor", new ExecutionHandler(executor));
        }
        pipeline.addLast("handler", handler);

        return pipeline;
    }
}
