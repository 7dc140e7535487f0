/*
 * Stores web socket services in a HashMap keyed by name, supporting registration, lookup and
 * removal.
 */
package com.brameto.common.websocket.service;

import java.util.HashMap;

public class DefaultWebSocketServiceContainer implements WebSocketServiceContainer {
	
	private final HashMap<String, WebSocketService> container = new HashMap<String, WebSocketService>();

	@Override
	public void addWebSocketService(String serviceName, WebSocketService webService) {
		// Putting a name that is already present replaces its earlier service.
		container.put(serviceName, webService);
	}

	@Override
	public WebSocketService getWebSocketService(String serviceName) {
		return container.get(serviceName);
	}

	@Override
	public WebSocketService removeWebSocketService(String serviceName) {
		// Unknown names yield null here, as they do in the lookup above.
		return container.remove(serviceName);
	}

}
