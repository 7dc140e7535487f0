/*
 * Callback contract for inbound messages, given the dispatching source, the channel, a status text
 * and the decoded message object.
 */
package com.brameto.common.socket.common.net.base.events;

import org.jboss.netty.channel.Channel;

public interface OnReceivedEvent {

    void onReceived(Object source, Channel channel, String status, Object messageObj);
}
