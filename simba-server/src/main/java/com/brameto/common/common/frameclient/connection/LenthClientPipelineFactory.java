package com.brameto.common.common.frameclient.connection;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * Same layout as FrameClientPipelineFactory, but it accepts frames of up to 65535 * 100 = 6553500
 * bytes.
 */
public class LenthClientPipelineFactory implements ChannelPipelineFactory {

	/** Maximum length of a frame we're willing to decode. */
	protected static final int MAX_FRAME_LENGTH = 65535 * 100;
	private static final int LENGTH_FIELD_ENCODER_SIZE = 4;
	private static final int LENGTH_FIELD_SIZE = 4;
	private static final int LENGTH_FIELD_INIT_HEADER_SIZE = 4;
	private static final int LENGTH_FIELD_OFFSET = 0;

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
	public LenthClientPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
		this.executor = executor;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
	 */
	public ChannelPipeline getPipeline() throws Exception {
		final ChannelPipeline pipeline = org.jboss.netty.channel.Channels.pipeline();

		// Strips the 4-byte length prefix, so the handler sees only the body.
		pipeline.addLast("frameLengthDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_SIZE, 0, LENGTH_FIELD_INIT_HEADER_SIZE));
		pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());
		// Prefixes each outbound buffer with its 4-byte length.
		pipeline.addLast("frameEncoder", new LengthFieldPrepender(LENGTH_FIELD_ENCODER_SIZE));
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		// Use ExecutionHandler to facilitate the use of a thread pool for execution of request processings.
		if (executor != null) {
			pipeline.addLast("executor", new ExecutionHandler(executor));
		}
		pipeline.addLast("handler", handler);

		return pipeline;
	}
}
