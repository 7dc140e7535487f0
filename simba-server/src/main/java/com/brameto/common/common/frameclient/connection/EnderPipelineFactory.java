package com.brameto.common.common.frameclient.connection;

import com.brameto.common.common.delimiterserver.netty.DelimiterReadBytesDecoder;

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
 * Builds pipelines that frame inbound data on a single 0x03 byte, capped at MAX_FRAME_LENGTH bytes
 * per frame.
 */
public class EnderPipelineFactory implements ChannelPipelineFactory {

	/** Maximum length of a frame we're willing to decode. */
	protected static final int MAX_FRAME_LENGTH = 1024;

	/** The execution handler that offloads the processing of each event to a thread */
	protected final ExecutorService executor;

	/** The actual upstream handler that eventually gets the messages */
	protected final ChannelUpstreamHandler handler;

	/**
	 * Avoid the use of ASCII newline characters . Use some arbitrarily chosen (yet functional) character as our
	 * framing delimiter.
	 *
	 * @return
	 */
	public static ChannelBuffer[] channelDelimiter() {
		// A new buffer array is built on each call, so pipelines never share the delimiter
		// buffer's reader index.
		return new ChannelBuffer[] { ChannelBuffers.wrappedBuffer(new byte[] { 0x03 }) };
	}

	/**
	 * Constructor
	 *
	 * @param executor
	 * @param handler
	 */
	public EnderPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
		this.executor = executor;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
	 */
	public ChannelPipeline getPipeline() throws Exception {
		final ChannelPipeline pipeline = org.jboss.netty.channel.Channels.pipeline();

		// Split frames on the 0x03 delimiter, stripping it
		pipeline.addLast("delimiterDecoder", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, true, channelDelimiter()));

		// Runs after the delimiter has been stripped, so a frame of zero or one bytes becomes null
		// there.
		pipeline.addLast("bytesReadDecoder", new DelimiterReadBytesDecoder());
		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		// Use ExecutionHandler to facilitate the use of a thread pool for execution of request processings.
		if (executor != null) {
			// The executor is optional; with null, the handler runs directly on the Netty I/O
			// thread.
			pipeline.addLast("executor", new ExecutionHandler(executor));
		}
		// The handler instance is added to every pipeline, so it must be shareable across
		// channels.
		pipeline.addLast("handler", handler);

		return pipeline;
	}
}
