package com.brameto.common.dataclient;

import com.brameto.common.frameclient.IClient;
import com.brameto.common.log.LogManager;
import com.brameto.common.utils.XmlTools;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * Holds the data clients by id; init reads the reconnect delay and builds the client bootstrap.
 */
public class DataClientManager {
    public static final int DEFAULT_RECONNECT_DELAY = 5000;

    private static final Logger logger = Logger.getLogger(DataClientManager.class);

    private final Map<String, IClient> clients = new ConcurrentHashMap<>();
    private int reconnectDelay = DEFAULT_RECONNECT_DELAY;

    private static class DataClientManagerHolder {
        private static final DataClientManager INSTANCE = new DataClientManager();
    }

    public static DataClientManager getInstance() {
        return DataClientManagerHolder.INSTANCE;
    }

    private DataClientManager() {
    }

    /**
     * Reads &lt;DataClient&gt;&lt;reconnect-delay&gt;ms&lt;/reconnect-delay&gt;&lt;/DataClient&gt; under the root of
     * the config file; without it the delay stays DEFAULT_RECONNECT_DELAY.
     */
    public void init(String configFile) {
        try {
            Element root = XmlTools.getXmlDocFromFile(new File(configFile)).getRootElement();
            // A missing element throws NullPointerException and a non-number throws
            // NumberFormatException, and either way the delay keeps its previous value. There is
            // no range check, and a value of 0 or less makes scheduleWithFixedDelay in
            // DataClient.start throw IllegalArgumentException.
            reconnectDelay = Integer.parseInt(root.getChild("DataClient").getChildText("reconnect-delay").trim());
        } catch (Exception ex) {
            LogManager.LogError(logger, "Data client config " + configFile + " error : " + ex
                    + ", reconnect delay " + reconnectDelay + " ms");
        }
        // Runs even when the config read failed, so clients can still be created with the old
        // delay.
        BootstrapManager.getInstance().init();
    }

    public int getReconnectDelay() {
        return reconnectDelay;
    }

    /**
     * A client with the same id replaces the old one, which is disconnected.
     */
    public void addClient(IClient client) {
        // A null id makes ConcurrentHashMap throw NullPointerException.
        IClient old = clients.put(client.getId(), client);
        if (old != null) {
            old.disconnect();
        }
    }

    public Collection<IClient> getClients() {
        // This is a live view of the map, and iterating it while clients are added or removed does
        // not throw.
        return clients.values();
    }

    public void ShutDown() {
        for (IClient client : clients.values()) {
            client.disconnect();
        }
        clients.clear();
    }
}
