/*
 * Static helpers that write a string to a Netty channel, with or without a trailing char 0
 * delimiter. The handler-aware variants encode the text with the platform default charset, wrap
 * the bytes in a ChannelBuffer and pass them to doWriteMessage. doWriteMessage registers a
 * listener on the write future that runs either the completion or the failure handler through
 * Commands.execute and logs the outcome.
 */
package com.brameto.common.common.frameclient.connection;

import com.brameto.common.common.frameclient.command.Commands;
import com.brameto.common.log.LogManager;

import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public class Channels {

	/** The logger */
	protected static final Logger logger = Logger.getLogger(Channels.class);

	/**
	 * write string with delimiter
	 *
	 * @param channel
	 * @param content
	 */
	public static void write(Channel channel, String content) {
		// The delimiter is appended to the text and the resulting String, not a byte buffer, is
		// handed to the pipeline; no handlers are notified.
		channel.write(content + (char) 0);
	}

	public static void writeWithoutDelimiter(final Channel channel, final String content, final OperationCompleteHandler completeHandler,
                                         final OperationFailureHandler failureHandler) {
		// The bytes go out exactly as getBytes() returns them, in the platform default charset and with no delimiter.
		ChannelBuffer channelBuffer = ChannelBuffers.wrappedBuffer(content.getBytes());
        doWriteMessage(channel, content, completeHandler, failureHandler, channelBuffer);
	}

	public static void writeWithDelimiter(final Channel channel, final String content, final OperationCompleteHandler completeHandler,
                                          final OperationFailureHandler failureHandler) {
	    // Char 0 is appended before encoding, so in ASCII-compatible charsets the frame ends with
	    // a single zero byte; "ab" becomes 3 bytes.
	    String delimiterMessage = content + (char)0;
		ChannelBuffer channelBuffer = ChannelBuffers.wrappedBuffer(delimiterMessage.getBytes());
        // The undelimited content is passed along only for the log line.
        doWriteMessage(channel, content, completeHandler, failureHandler, channelBuffer);
	}

    protected static void doWriteMessage(final Channel channel, final String content, final OperationCompleteHandler completeHandler,
                                         final OperationFailureHandler failureHandler, ChannelBuffer channelBuffer) {
        // The write is asynchronous: the future returns at once, and the handlers run only when
        // the listener fires.
        ChannelFuture future = channel.write(channelBuffer);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    Commands.execute(completeHandler);
                    LogManager.LogDebug(logger, "Message sent to [" + channel.getRemoteAddress().toString() + "] - " + content);
                } else {
                    Commands.execute(failureHandler);
                    LogManager.LogDebug(logger, "Failed to send message to [" + channel.getRemoteAddress().toString() + "] - " + content + " - " + future.getCause());
                }
            }
        });
    }
}
