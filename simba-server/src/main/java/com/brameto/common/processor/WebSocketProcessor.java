/*
 * Connects the Netty channel events to a request handler and a shared channel registry. On connect
 * it tags the channel with its connect time and the WebSocket processor type, then registers it
 * and queues a debug log line. On disconnect it unregisters the channel by id, then logs. Only
 * WebSocketFrame messages reach the handler. Idle, exception and write-complete events are
 * ignored.
 */
package com.brameto.common.processor;

import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketFrame;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class WebSocketProcessor extends BaseProcessor {
	private final ChannelManager channelManager;
	private final RequestHandler serviceHandler;

	public WebSocketProcessor(RequestHandler requestHandler, ChannelManager chManager) {
		this.serviceHandler = requestHandler;
		this.channelManager = chManager;
	}

	public ChannelManager getChannelManager() {
		return channelManager;
	}

	@Override
	public void onChannelConnected(Channel channel) throws Exception {
		// Registering before logging means the logged connection count already includes this
		// channel.
		addChannel(channel);
		logOnChannelConnected(channel);
	}

	@Override
	public void onChannelDisconnected(Channel channel) throws Exception {
		// The count is read only after removal, so the log shows the number of connections left.
		removeChannel(channel);
		logOnChannelDisconnected(channel);
	}

	@Override
	public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception {
	}

	@Override
	public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
	}

	@Override
	public void onMessageReceived(Channel channel, Object message) throws Exception {  
    	// Any message that is not a WebSocketFrame, null included, is dropped without a reply.
    	if(null!=message && message instanceof WebSocketFrame) {
    		WebSocketFrame request = (WebSocketFrame)message;
    		serviceHandler.handleRequest(channel, request);
    	} 
	}

	@Override
	public void onWriteComplete(Channel channel) throws Exception {		 
	}
	
	@Override
	protected void addChannel(Channel channel) {
		// Milliseconds since the epoch are kept in the attachment as the connection start time.
		long connectedTime = System.currentTimeMillis();
		ProcessorAttachInfo attachInfo = new ProcessorAttachInfo();
		attachInfo.setConnectedTime(connectedTime);
		attachInfo.setProcessorType(PROCESSOR_TYPE_WEBSOCK);
		// This replaces any attachment already set on the channel.
		channel.setAttachment(attachInfo);

		channelManager.addChannel(channel);
	}

	@Override
	protected void logOnChannelConnected(Channel channel) {
		// The message text, including the count, is built on the calling thread, so it captures
		// the count at the time of the event. Only the write itself is handed to the executor.
		LoggerExecutor.getInstance().execute(
				new LogTask(new Log4jLogger(LOG), "[WebSocketProcessor.logOnChannelConnected] Connection opened [" + channel.getRemoteAddress()
						+ "], Current WebSocket connection count is : " + String.valueOf(channelManager.getChannelCount()),
						LogTask.DEBUG));
	}

	@Override
	protected void logOnChannelDisconnected(Channel channel) {
		LoggerExecutor.getInstance().execute(
				new LogTask(new Log4jLogger(LOG), "[WebSocketProcessor.logOnChannelDisconnected] Connection Closed [" + channel.getRemoteAddress()
						+ "], Current WebSocket connection count is : " + String.valueOf(channelManager.getChannelCount()),
						LogTask.DEBUG));
	}

	@Override
	protected void removeChannel(Channel channel) {
		// Netty's numeric channel id is turned into a string, and the manager uses that string as
		// the key for removal.
		String id = String.valueOf(channel.getId());
		channelManager.removeChannel(id);
	}
}
