/*
 * Callback contract run when a client channel disconnects, given the channel and a status text.
 */
package com.brameto.common.socket.common.net.base.events;

import org.jboss.netty.channel.Channel;

public interface OnClosedEvent {

    void onConnectionClosed(Channel channel, String msg);
}
