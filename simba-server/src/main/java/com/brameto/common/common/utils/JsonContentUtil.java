package com.brameto.common.common.utils;

import com.brameto.common.dataclient.DataClientManager;
import com.brameto.common.frameclient.IClient;

/**
 * Sends JSON content to the data clients.
 */
public class JsonContentUtil {

    /**
     * The holder class defers building the instance until the first getInstance call. Class
     * initialization makes that construction thread-safe.
     */
    private static class JsonContentUtilHolder {
        private static final JsonContentUtil INSTANCE = new JsonContentUtil();
    }

    public static JsonContentUtil getInstance() {
        return JsonContentUtilHolder.INSTANCE;
    }

    private JsonContentUtil() {
    }

    /**
     * Sends the message to every connected data client; the pipeline adds the 4-byte length.
     */
    public void SendClientMessage(String message) {
        for (IClient client : DataClientManager.getInstance().getClients()) {
            // Disconnected clients are skipped. With no clients connected, the message is dropped
            // without notice.
            if (client.isConnected()) {
                client.send(message);
            }
        }
    }
}
