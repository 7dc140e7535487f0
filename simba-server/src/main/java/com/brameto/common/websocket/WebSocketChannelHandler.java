package com.brameto.common.websocket;

import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;
import com.brameto.common.processor.MessageProcessor;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;

/**
 * WebSocket 신규접속 및 메시지 수신 가능시 호출되는 클래스
 */
public class WebSocketChannelHandler extends IdleStateAwareChannelHandler {

	protected static final Logger logger = Logger.getLogger(WebSocketChannelHandler.class);
	private static final String WEBSOCKET_PATH = "/websocket";
	/**
	 * Builds the handshake location from the request's Host header plus WEBSOCKET_PATH; a missing
	 * Host header makes the host part the text "null".
	 */
	private static String getWebSocketLocation(HttpRequest req) {
		return "ws://" + req.getHeader("HOST") + WEBSOCKET_PATH;
	}
	
	/**
	 * Receives all connection, message and error callbacks; this handler holds no per-connection
	 * state other than the handshaker it stores as the context attachment.
	 */
	private final MessageProcessor messageProcessor;
	
	/*
	 * ChannelHandler 생성자
	 */
	public WebSocketChannelHandler(MessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.netty.channel.SimpleChannelUpstreamHandler#channelClosed(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.ChannelStateEvent)
	 */
	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// getChannel returns ctx.getChannel(), so the null branch below applies only if a subclass
		// overrides getChannel.
		Channel connection = getChannel(ctx);
		if (connection != null) {
			// The processor is told about the disconnect only when a channel is available;
			// otherwise the event's channel is closed directly.
			this.messageProcessor.onChannelDisconnected(connection);
		} else {
			e.getChannel().close();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.netty.channel.SimpleChannelUpstreamHandler#channelOpen(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.ChannelStateEvent)
	 */
	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)	throws Exception {
		// Notifies the processor at socket open, before any WebSocket handshake has happened.
		Channel connection = this.getChannel(ctx);
		if (connection != null) {
			this.messageProcessor.onChannelConnected(connection);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.netty.channel.SimpleChannelUpstreamHandler#exceptionCaught(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.ExceptionEvent)
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		// The channel is closed on every caught exception, whether or not the processor was
		// notified. A failure while notifying or closing is only logged, at ERROR level.
		try {
			Channel channel = this.getChannel(ctx);
			if (channel != null) {
				this.messageProcessor.onExceptionCaught(channel, e.getCause());
			} else {
				channel = e.getChannel();
			}
			channel.close();
		} catch (Exception ex) {
			LoggerExecutor.getInstance().execute(
								new LogTask(
										new Log4jLogger(logger),
										"WebSocket exception : -- " + ex.getMessage(),
										LogTask.ERROR));
		}
	}

	/* (non-Javadoc)
	 * @see org.jboss.netty.channel.SimpleChannelUpstreamHandler#messageReceived(org.jboss.netty.channel.ChannelHandlerContext, org.jboss.netty.channel.MessageEvent)
	 */
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		
		// Any parse or dispatch failure in this block is logged and the message is dropped. The
		// handshake request is also filtered, because it goes through the same parsing first.
		try {
			Object msg = e.getMessage();
			String receivedMsg = msg.toString();
			
			// 괄호 안 ':' 뒤의 내용이 비어있는 메시지는 처리하지 않음
			// A message whose text form has no parentheses, such as a close frame, skips this check.
			if (receivedMsg.indexOf('(') >= 0) {
				receivedMsg = receivedMsg.substring(receivedMsg.indexOf ('(') + 1, receivedMsg.indexOf (')'));
				String[] RealMsg = receivedMsg.split(":");

				// The part after the first ':' must be non-blank. If there is no ':', index 1 throws
				// and the message is dropped. For example, "(a: )" is skipped and "(a:b)" is
				// processed.
				if( RealMsg[1].trim().equals("") ) {
					return;
				}
			}
			
			// Plain HTTP requests start the handshake. Later traffic arrives as frames. Any other
			// message type is ignored.
			if (msg instanceof HttpRequest) {
				handleHttpRequest(ctx, (HttpRequest) msg);
			} else if (msg instanceof WebSocketFrame) {
				handleWebSocketFrame(ctx, (WebSocketFrame) msg);
			}
		} 
		catch (Exception ex) 
		{
			LoggerExecutor.getInstance().execute(
					new LogTask(
							new Log4jLogger(logger),
							"WebSocket Message received exception : -- " + ex.getMessage(),
							LogTask.ERROR));
		}
	}
	
	/**
	 * ChannelHandlerContext에서 Channel 객체를 가져오는 Method
	 * @param ctx
	 * @return
	 */
	protected Channel getChannel(ChannelHandlerContext ctx) {
		// Subclasses may override this to map a context to a different channel. The callers here
		// treat a null result as "no channel".
		Channel channel = ctx.getChannel();
		
		return channel;
	}
	
	/**
	 * HTTP 요청을 처리하는 Method
	 * 
	 * @param ctx
	 * @param request
	 * @throws Exception 
	 */
	private void handleHttpRequest(ChannelHandlerContext ctx, HttpRequest request) throws Exception {
		
		try {
			String webSocketLocation = getWebSocketLocation(request);
			// Uses no subprotocols and no extensions.
			WebSocketServerHandshakerFactory wsHandshakerFactory = new WebSocketServerHandshakerFactory(webSocketLocation, null, false);
			
			WebSocketServerHandshaker handShaker = wsHandshakerFactory.newHandshaker(request);
			// A null handshaker means the client's WebSocket version is not supported, and the
			// client gets an error response instead.
			if (handShaker == null) {
				wsHandshakerFactory.sendUnsupportedWebSocketVersionResponse(ctx.getChannel());
			} else {
				handShaker.handshake(ctx.getChannel(), request).addListener(WebSocketServerHandshaker.HANDSHAKE_LISTENER);
			    // Stores the handshaker on the context so a later close frame can finish the
			    // closing handshake.
			    ctx.setAttachment(handShaker);
			}
		} catch(Exception ex) {
			LoggerExecutor.getInstance().execute(
					new LogTask(
							new Log4jLogger(logger),
							"WebSocket Handle Http Request received exception : -- " + ex.getMessage(),
							LogTask.DEBUG));
		}
	}

	/**
	 * WEB 소켓 메시지 프레임을 처리하는 Method
	 * 
	 * @param ctx
	 * @param frame
	 */
	private void handleWebSocketFrame(ChannelHandlerContext ctx, WebSocketFrame frame) {
		// Check for closing frame
		if (frame instanceof CloseWebSocketFrame) {
			// If no handshaker was stored, the close frame is ignored and the channel stays open.
			WebSocketServerHandshaker handShaker = (WebSocketServerHandshaker) ctx.getAttachment();
			if (handShaker == null)
				return;
			handShaker.close(ctx.getChannel(), (CloseWebSocketFrame) frame);
			return;
		} else {
			Channel channel = ctx.getChannel();
			try {
				// Processor failures are logged at DEBUG level and do not close the channel.
				this.messageProcessor.onMessageReceived(channel, frame);
			} catch (Exception e) {
				LoggerExecutor.getInstance().execute(
						new LogTask(
								new Log4jLogger(logger),
								"WebSocket Handle Web Socket Frame exception : -- " + e.getMessage(),
								LogTask.DEBUG));
			}
		}
	}
}
