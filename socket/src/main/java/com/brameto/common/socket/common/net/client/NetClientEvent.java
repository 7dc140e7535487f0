/*
 * Fans Netty channel events for one client manager out to registered listeners. NetClientHandler
 * forwards connect, disconnect, message, idle and exception events here. Each dispatch method
 * builds a status text from the channel id and calls every listener of the matching list in
 * registration order. On connect it first hands the channel to the owning NetClientManager, which
 * is how the manager learns the channel it writes to. Exceptions thrown while dispatching are
 * logged and never reach the caller.
 */
package com.brameto.common.socket.common.net.client;

import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetClientEvent {

    private static final Logger log = LoggerFactory.getLogger(NetClientEvent.class);

    /**
     * The lists are only ever appended to. The add methods drop null listeners, while duplicates
     * are kept and called once per registration.
     */
    private final List<OnReceivedEvent> receivedEvents = new ArrayList<>();
    private final List<OnConnectedEvent> connectedEvents = new ArrayList<>();
    private final List<OnClosedEvent> closedEvents = new ArrayList<>();

    /**
     * The owning manager receives the connected channel here so that its send path can write to
     * it.
     */
    private final NetClientManager manager;

    public NetClientEvent(NetClientManager manager) {
        this.manager = manager;
    }

    public void addReceivedEvent(OnReceivedEvent event) {
        if (event == null) {
            return;
        }
        this.receivedEvents.add(event);
    }

    public void addConnectedEvent(OnConnectedEvent event) {
        if (event == null) {
            return;
        }
        this.connectedEvents.add(event);
    }

    public void addClosedEvent(OnClosedEvent event) {
        if (event == null) {
            return;
        }
        this.closedEvents.add(event);
    }

    /**
     * This method only logs the cause; NetClientHandler closes the channel after it returns.
     */
    public void channelExceptionCaught(Channel channel, Throwable cause) {
        String info = "Catch an exception when receive message : Exception--" + cause.toString();
        log.error(info);
    }

    public void channelIdleState(Channel channel, IdleState state) {
    }

    public void messageReceived(Channel channel, Object messageObj) {
        try {
            // The channel id is narrowed to a short, so ids above 32767 wrap: an id of 70000
            // becomes 4464.
            short channelId = channel.getId().shortValue();
            String status = "Channel-" + channelId + "receive message";

            // An exception from one listener stops the loop, so listeners after it are not called
            // for this message.
            for (OnReceivedEvent event : this.receivedEvents) {
                event.onReceived(this, channel, status, messageObj);
            }

        } catch (Exception ex) {
            String info = "Catch an exception [" + ex.getMessage() + "]";
            log.error(info);
        }
    }

    public void onChannelClosed(final Channel channel) {
        try {
            short channelId = channel.getId().shortValue();
            String status = "Channel-[" + channelId + "] Disconnected";

            // The manager's channel reference is not cleared here; NetClientManager.isConnected
            // turns false through the channel's own connected state.
            for (OnClosedEvent event : this.closedEvents) {
                event.onConnectionClosed(channel, status);
            }

            log.info(status);
        } catch (Exception ex) {
            String info = "Catch an exception [" + ex.getMessage() + "]";
            log.error(info);
        }
    }

    public void onChannelConnected(Channel channel) {
        try {
            short channelId = channel.getId().shortValue();
            // The channel is stored before the listeners run, so a listener that calls
            // NetClientManager.send already finds the client connected.
            this.manager.setClientChannel(channel);
            String status = "Channel-[" + channelId + "] Connected";

            for (OnConnectedEvent event : this.connectedEvents) {
                event.onConnectionOpen(channel, status);
            }

            log.info(status);
        } catch (Exception ex) {
            String info = "Catch an exception [" + ex.getMessage() + "]";
            log.error(info);
        }
    }

}
