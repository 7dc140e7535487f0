/*
 * Callback contract run once a client channel connects, given the channel and a status text.
 */
package com.brameto.common.socket.common.net.base.events;

import org.jboss.netty.channel.Channel;

public interface OnConnectedEvent {

    void onConnectionOpen(Channel channel, String msg);
}
