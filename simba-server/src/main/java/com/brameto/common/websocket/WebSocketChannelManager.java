package com.brameto.common.websocket;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * Channel 객체를 저장하는 메모리 영역
 */
public class WebSocketChannelManager implements ChannelManager {
	
	/**
	 * Holder idiom: the single instance is created lazily and thread-safely the first time
	 * getInstance is called.
	 */
	private static class WebSocketChannelManagerHolder  {

		private static final WebSocketChannelManager INSTANCE = new WebSocketChannelManager();

	}

	public static WebSocketChannelManager getInstance() {

		return WebSocketChannelManagerHolder.INSTANCE;

	}

	protected static final Logger logger = Logger.getLogger(WebSocketChannelManager.class);
	
	/**
	 * Keyed by the decimal string form of the channel id. The concurrent map allows access from
	 * several I/O and event threads.
	 */
	private final ConcurrentHashMap<String, Channel> channelList = new ConcurrentHashMap<String, Channel>();
	private WebSocketChannelManager() {
		
	}
	/**
	 * Channel 객체를 메모리에 저장하는 Method
	 * 
	 * @param channel
	 * @see com.brameto.common.ChannelManager#addChannel(org.jboss.netty.channel.Channel) 
	 */
	public void addChannel(Channel channel) {
		if (channel != null) {
			// A second add with the same id replaces the earlier channel. A null channel is
			// ignored.
			this.channelList.put(String.valueOf(channel.getId()), channel);
		}
	}
	
	/**
	 * 메모리 영역에 저장된 모든 Channel 객체를 삭제하는 Method 
	 * 
	 * @see com.brameto.common.ChannelManager#clearChannelList()
	 */
	public void clearChannelList() {
		channelList.clear();
	}
	/**
	 * Message 응답하는 Method
	 * 
	 * @param channel
	 * @param response
	 * @param close
	 * @return
	 * @see com.brameto.common.ChannelManager#commitResponse(org.jboss.netty.channel.Channel, java.lang.Object, boolean)
	 */
	public ChannelFuture commitResponse(Channel channel, Object response, boolean close) {
		try {
			// Only String responses are written, as text frames. Null or other types return null
			// and send nothing, but they are still logged below.
			if(response == null || !(response instanceof String))
				return null;
			
			String content = (String)response;
			
			TextWebSocketFrame frameContent = new TextWebSocketFrame(content);
			ChannelFuture writeFuture = channel.write(frameContent);
			// If close is generated, close the channel
			if (isNeedClose(response, close))
				writeFuture.addListener(ChannelFutureListener.CLOSE);
			return writeFuture;
		
		} finally {
			// The send is logged whenever LOG_MODE is not 3, including for skipped responses. A
			// null channel makes this line throw as well.
			if(GlobalParam.LOG_MODE != LogTask.DEBUG ) {
				LoggerExecutor.getInstance().execute(
						new LogTask(
								new Log4jLogger(logger),
								"Message sent [" + channel.getRemoteAddress() + "] -- " + response,
								LogTask.DEBUG));
			}
		}
	}

	/**
	 * 설정된 아이디의 Channel이 생성되어 저장되어 있는지 확인하는 Method
	 * 
	 * @param key
	 * @return
	 * @see com.brameto.common.ChannelManager#containsChannel(java.lang.String)
	 */
	public boolean containsChannel(String key) {
		return this.channelList.containsKey(key);
	}
	
	/**
	 * String으로 입력받은 ChannelId로 메모리에 저장된 Channel 객체를 가져오는 Method
	 * 
	 * @param key
	 * @return
	 * @see com.brameto.common.ChannelManager#getChannel(java.lang.String)
	 */
	public Channel getChannel(String key) {
		// Only this lookup lowercases the key. Ids stored by addChannel contain only digits and
		// '-', so lowercasing leaves them unchanged.
		return this.channelList.get(key.toLowerCase());
	}

	/**
	 * 메모리에 저장된 Channel 개수를 반환하는 Method
	 * 
	 * @return
	 * @see com.brameto.common.ChannelManager#getChannelCount()
	 */
	public int getChannelCount() {
		return this.channelList.size();
	}

	/**
	 * 메모리에 저장된 모든 Channel List를 가져오는 Method
	 * @return
	 * @see com.brameto.common.ChannelManager#getChannelList()
	 */
	public Channel[] getChannelList() {
		// Returns a snapshot array. Later adds and removes do not change it.
		return this.channelList.values().toArray(new Channel[0]);
	}

	/**
	 * 응답 전송 후 Channel을 close 할지 여부를 반환하는 Method
	 * 
	 * @param response
	 * @param close
	 * @return
	 * @see com.brameto.common.ChannelManager#isNeedClose(java.lang.Object, boolean)
	 */
	public boolean isNeedClose(Object response, boolean close) {
		// The response content is not consulted; the caller's flag decides.
		return close;
	}

	/**
	 * 메모리에 생성되어 있는 Channel 객체를 delete
	 * @param key
	 * @return
	 * @see com.brameto.common.ChannelManager#removeChannel(java.lang.String)
	 */
	public Channel removeChannel(String key) {
		return this.channelList.remove(key);
	}

}
