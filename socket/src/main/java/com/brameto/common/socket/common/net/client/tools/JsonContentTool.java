/*
 * Static helpers that send a JSON string through NetChannel clients: to every client in a factory,
 * to the client under one key, or to a given client. Null clients and unknown keys are skipped.
 * Empty-content and connection checks are left to each channel's sendJsonContent.
 */
package com.brameto.common.socket.common.net.client.tools;

import com.brameto.common.socket.common.net.base.NetChannel;
import com.brameto.common.socket.common.net.client.factory.NetClientFactory;

import java.util.Map;

/**
 * @Description: json内容工具
 */
public class JsonContentTool {

    public static void sendMessage(NetClientFactory factory, String message) {
        Map<String, NetChannel> clients = factory.getClients();
        for (NetChannel client : clients.values()) {
            client.sendJsonContent(message);
        }
    }

    public static void sendMessage(NetClientFactory factory, String key, String message) {
        NetChannel client = factory.getClient(key);
        if (client != null) {
            client.sendJsonContent(message);
        }
    }

    public static void sendMessage(NetChannel client, String message) {
        if (client != null) {
            client.sendJsonContent(message);
        }
    }

    private JsonContentTool() {

    }
}
