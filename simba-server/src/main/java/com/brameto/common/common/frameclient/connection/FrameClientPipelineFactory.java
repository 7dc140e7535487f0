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
 * Inbound frames carry a 4-byte length prefix at offset 0; outbound messages get one added.
 */
public class FrameClientPipelineFactory implements ChannelPipelineFactory {

	/** Maximum length of a frame we're willing to decode. */
	protected static final int MAX_FRAME_LENGTH = 65535;
	private static final int LENGTH_FIELD_ENCODER_SIZE = 4;
	private static final int LENGTH_FIELD_SIZE = 4;
	/**
	 * Strips the 4-byte prefix, so the handler receives only the body; a 10-byte body arrives as
	 * 14 bytes on the wire.
	 */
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
	public FrameClientPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
		this.executor = executor;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
	 */
	public ChannelPipeline getPipeline() throws Exception {
		final ChannelPipeline pipeline = org.jboss.netty.channel.Channels.pipeline();

		pipeline.addLast("frameLengthDecoder", new LengthFieldBasedFrameDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_SIZE, 0, LENGTH_FIELD_INIT_HEADER_SIZE));

		pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());
		// Adds a 4-byte big-endian body length to each write, mirroring what the decoder expects.
		pipeline.addLast("frameEncoder", new LengthFieldPrepender(LENGTH_FIELD_ENCODER_SIZE));
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		// Use ExecutionHandler to facilitate the use of a thread pool for execution of request processings.
		if (executor != null) {
			// Inbound events after this point run on the executor's threads rather than the I/O
			// thread.
			pipeline.addLast("executor", new ExecutionHandler(executor));
		}
		pipeline.addLast("handler", handler);

		return pipeline;
	}
}
