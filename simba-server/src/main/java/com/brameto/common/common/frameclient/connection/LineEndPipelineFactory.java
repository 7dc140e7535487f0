package com.brameto.common.common.frameclient.connection;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

/**
 * Frames inbound data on CR LF and keeps the delimiter, so every frame passed on ends with 0x0d
 * 0x0a.
 */
public class LineEndPipelineFactory implements ChannelPipelineFactory {

	/** Maximum length of a frame we're willing to decode. */
	protected static final int MAX_FRAME_LENGTH = 1024;

	/** The execution handler that offloads the processing of each event to a thread */
	protected final ExecutorService executor;

	/** The actual upstream handler that eventually gets the messages */
	protected final ChannelUpstreamHandler handler;

	/**
	 * Line Delimiter CRLF
	 *
	 * @return
	 */
	public static ChannelBuffer[] lineDelimiter() {
		// CR LF must arrive as one two-byte sequence; a bare LF does not end a frame.
		return new ChannelBuffer[] { ChannelBuffers.wrappedBuffer(new byte[] { 0x0d, 0x0a }) };
	}

	/**
	 * Constructor
	 *
	 * @param executor
	 * @param handler
	 */
	public LineEndPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
		this.executor = executor;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
	 */
	public ChannelPipeline getPipeline() throws Exception {
		final ChannelPipeline pipeline = org.jboss.netty.channel.Channels.pipeline();

		// Split frames on CRLF, keeping the delimiter
		pipeline.addLast("frameLengthDecoder", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, false, lineDelimiter()));

		// Because CR LF is kept, an empty line is two bytes long and therefore still passes the
		// length check in the decoder.
		pipeline.addLast("bytesReadDecoder", new FrameReadBytesDecoder());
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		// Use ExecutionHandler to facilitate the use of a thread pool for execution of request processings.
		if (executor != null) {
			pipeline.addLast("executor", new ExecutionHandler(executor));
		}
		pipeline.addLast("handler", handler);

		return pipeline;
	}
}
