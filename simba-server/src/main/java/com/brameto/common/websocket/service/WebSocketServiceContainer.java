/*
 * Contract for a registry that maps service names to WebSocketService instances, with add, lookup
 * and removal.
 */
package com.brameto.common.websocket.service;

public interface WebSocketServiceContainer {

	void addWebSocketService(String serviceName, WebSocketService webService);
	WebSocketService getWebSocketService(String serviceName);
	WebSocketService removeWebSocketService(String serviceName);
	
}
