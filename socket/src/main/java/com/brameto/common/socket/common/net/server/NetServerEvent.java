/*
 * Turns Netty channel callbacks into server bookkeeping and listener calls. NetServerHandler
 * forwards connect, close, message and exception callbacks here. Connect and close update the
 * manager's client map, keyed by channel id, and then notify the registered listeners in the order
 * they were added. Received messages reach listeners only when the decoded content is a byte
 * array, and exceptions remove the client from the map without notifying any listener.
 */
package com.brameto.common.socket.common.net.server;

import com.brameto.common.socket.common.net.base.events.OnClosedEvent;
import com.brameto.common.socket.common.net.base.events.OnConnectedEvent;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.common.net.server.factory.NetServerClient;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: server事件
 */
public class NetServerEvent {

    private static final Logger log = LoggerFactory.getLogger(NetServerEvent.class);

    /**
     * The listener lists are only appended to and never cleared; the add methods ignore null
     * listeners.
     */
    private final List<OnReceivedEvent> receivedEvents = new ArrayList<>();

    private final List<OnConnectedEvent> connectedEvents = new ArrayList<>();

    private final List<OnClosedEvent> closedEvents = new ArrayList<>();

    private final NetServerManager manager;

    public NetServerEvent(NetServerManager manager) {
        this.manager = manager;
    }

    public void addReceivedEvent(OnReceivedEvent event) {
        if (event == null) {
            return;
        }
        receivedEvents.add(event);
    }

    public void addConnectedEvent(OnConnectedEvent event) {
        if (event == null) {
            return;
        }
        connectedEvents.add(event);
    }

    public void addClosedEvent(OnClosedEvent event) {
        if (event == null) {
            return;
        }
        closedEvents.add(event);
    }

    public void onChannelConnected(Channel channel) {
        // Clients are keyed by the channel id as text, and the same key is used in every callback
        // below.
        String channelId = String.valueOf(channel.getId());
        // Removing first drops any stale entry under the same id before the new NetServerClient is
        // stored with the manager's current decoder settings.
        manager.removeClient(channelId);
        NetServerClient client = new NetServerClient(channel, manager.getDecoderType(), manager.getDecoderValue());
        manager.putClient(channelId, client);

        log.info("Channel-[" + channelId + "][" + channel.getRemoteAddress() + "] Connected " +
                ", Current service connection count is : " + manager.getClients().size());

        String message = "Channel-" + channelId + "active";
        for (OnConnectedEvent event : connectedEvents) {
            event.onConnectionOpen(channel, message);
        }
    }

    public void onChannelClosed(Channel channel) {
        String channelId = String.valueOf(channel.getId());
        manager.removeClient(channelId);
        log.info("Channel-[" + channelId + "][" + channel.getRemoteAddress() + "] Disconnected " +
                ", Current service connection count is : " + manager.getClients().size());

        String message = "Channel-" + channelId + "inactive";
        for (OnClosedEvent event : closedEvents) {
            event.onConnectionClosed(channel, message);
        }
    }

    public void onChannelMessage(Channel channel, Object content) {
        String channelId = String.valueOf(channel.getId());
        // Any other decoded type is dropped without logging. Each listener receives this event
        // object, the channel, a short label and the raw array.
        if (content instanceof byte[]) {
            String message = "Channel-" + channelId + "receive message";
            for (OnReceivedEvent event : receivedEvents) {
                event.onReceived(this, channel, message, content);
            }
        }
    }

    public void onChannelException(Channel channel, Throwable exception) {
        String channelId = String.valueOf(channel.getId());
        // Only the map entry is removed here; closed listeners are not called from this path.
        manager.removeClient(channelId);
        log.info("Channel-[" + channelId + "][" + channel.getRemoteAddress() + "] Exception: "
                + exception.getMessage() + " , Current service connection count is : " + manager.getClients().size());
    }
}
