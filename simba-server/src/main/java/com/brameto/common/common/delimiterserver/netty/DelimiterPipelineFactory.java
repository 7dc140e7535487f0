/*
 * Builds a fresh pipeline for each accepted channel. Incoming bytes are split into frames on a
 * one-byte delimiter, and each frame is turned into a byte array. The result reaches the shared
 * handler, through an executor when one is given.
 */
package com.brameto.common.common.delimiterserver.netty;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

public class DelimiterPipelineFactory implements ChannelPipelineFactory {

	/**
	 * A run of more than this many bytes without the delimiter makes DelimiterBasedFrameDecoder
	 * raise a TooLongFrameException.
	 */
	protected static final int MAX_FRAME_LENGTH = 1024;
	protected final ExecutorService executor;
	protected final ChannelUpstreamHandler handler;

	public static ChannelBuffer[] lineDelimiter() {
		// A new buffer is built on each call, so pipelines never share a delimiter buffer.
		ChannelBuffer buffer = ChannelBuffers.wrappedBuffer(new byte[] { 35 });
		return new ChannelBuffer[] { buffer };
	}

	public DelimiterPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
		this.executor = executor;
		this.handler = handler;
	}

	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();

		pipeline.addLast("delimiterDecoder", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, lineDelimiter()));
		pipeline.addLast("bytesReadDecoder", new DelimiterReadBytesDecoder());

		pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

		// Without an executor the handler runs on the I/O worker thread that read the data.
		if (this.executor != null) {
			pipeline.addLast("executor", new ExecutionHandler(this.executor));
		}
		pipeline.addLast("handler", this.handler);
		return pipeline;
	}
}
