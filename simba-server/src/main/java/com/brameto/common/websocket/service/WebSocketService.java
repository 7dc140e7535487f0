/*
 * Contract for a service that handles one request object arriving from a Netty client channel.
 */
package com.brameto.common.websocket.service;

import org.jboss.netty.channel.Channel;

public interface WebSocketService {

	void handleRequest(Channel client, Object request);
	
}
