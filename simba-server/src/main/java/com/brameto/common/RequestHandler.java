/*
 * Callbacks for a Netty channel's connect and disconnect, and for each request object read from
 * it.
 */
package com.brameto.common;

import org.jboss.netty.channel.Channel;

public interface RequestHandler
{
	public void handleRequest(Channel channel, Object request);
	public void onConnected(Channel channel);
	public void onDisconnected(Channel channel);
}
