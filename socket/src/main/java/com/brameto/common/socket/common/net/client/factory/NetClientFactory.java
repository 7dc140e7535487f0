/*
 * Keeps one NetChannel client per caller-chosen key and remembers received-message handlers per
 * key so they can be attached to those clients. createClient returns the existing client for a
 * known key; otherwise it builds a NetClient and attaches any handlers stored under that key.
 * Handlers are stored only for keys that already hold a NetClient. removeClient leaves the stored
 * handlers in place, so a later createClient with the same key reattaches them.
 */
package com.brameto.common.socket.common.net.client.factory;

import com.brameto.common.socket.common.net.base.NetChannel;
import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: NetClient 工厂类
 */
public class NetClientFactory {
    private static final Logger log = LoggerFactory.getLogger(NetClientFactory.class);

    /**
     * Keyed by the caller's key. getClients returns this map itself, and the content tools iterate
     * it to broadcast.
     */
    private final Map<String, NetChannel> clients = new HashMap<>();

    private final Map<String, Map<String, OnReceivedEvent>> jsonMessageEvents = new HashMap<>();

    public NetChannel createClient(String key, String ip, int port, boolean connAlways,
                                   String decoderType, String decoderValue, String localIp, int workerPoolSize, int eventPoolSize) {
        // A known key returns the existing client and ignores all other arguments, so changing the
        // ip or port needs removeClient first.
        if (clients.containsKey(key)) {
            return clients.get(key);
        }

        NetClient client = new NetClient(ip, port, connAlways, decoderType, decoderValue, localIp, workerPoolSize, eventPoolSize);
        if (jsonMessageEvents.containsKey(key)) {
            for (OnReceivedEvent handler : jsonMessageEvents.get(key).values()) {
                client.addReceiveEvent(handler);
            }
        }
        clients.put(key, client);

        return client;
    }

    public NetChannel getClient(String key) {
        if (clients.containsKey(key)) {
            return clients.get(key);
        } else {
            return null;
        }
    }

    public void removeClient(String key) {
        if (clients.containsKey(key)) {
            clients.get(key).shutDown();
            clients.remove(key);
        }
    }

    public void shutDown() {
        for (NetChannel client : clients.values()) {
            client.shutDown();
        }
        clients.clear();
    }

    private void addJsonEventToMap(String key, String handleName, OnReceivedEvent handler) {
        NetChannel client = clients.get(key);
        // A key whose client is not a NetClient gets no stored handler and no attached handler.
        if (!(client instanceof NetClient)) {
            return;
        }
        if (!jsonMessageEvents.containsKey(key)) {
            jsonMessageEvents.put(key, new HashMap<>());
        }
        Map<String, OnReceivedEvent> handlers = jsonMessageEvents.get(key);
        // A duplicate handleName under the same key is logged and skipped, so the first handler
        // registered under that name stays.
        if (handlers.containsKey(handleName)) {
            log.error("发现重复HandleName");
            return;
        }

        jsonMessageEvents.get(key).put(handleName, handler);
        ((NetClient) client).addReceiveEvent(handler);
    }

    /**
     * 往所有json Client中添加事件
     * @param handleName 事件key
     * @param handler 事件handler
     */
    public void addHandler(String handleName, OnReceivedEvent handler) {
        // Only keys that have a client at call time get the handler. A client created later gets
        // it only if it was stored under that client's key.
        for (String key : clients.keySet()) {
            addJsonEventToMap(key, handleName, handler);
        }
    }

    /**
     * 往指定json Client中添加事件
     * @param key 连接key
     * @param handleName 事件key
     * @param handler 事件handler
     */
    public void addHandler(String key, String handleName, OnReceivedEvent handler) {
        if (!clients.containsKey(key)) {
            return;
        }

        addJsonEventToMap(key, handleName, handler);
    }

    /**
     * 清理所有json Client事件
     */
    public void clearHandler() {
        // Empties the stored maps only; handlers already attached to running clients stay
        // attached.
        for (String key : jsonMessageEvents.keySet()) {
            jsonMessageEvents.get(key).clear();
        }
    }

    /**
     * 清理指定json Client事件
     * @param key 连接key
     */
    public void clearHandler(String key) {
        if (jsonMessageEvents.containsKey(key)) {
            jsonMessageEvents.get(key).clear();
        }
    }

    public Map<String, NetChannel> getClients() {
        return clients;
    }
}
