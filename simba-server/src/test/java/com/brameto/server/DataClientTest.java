/*
 * Integration test on the shared TestServer. A client-type row in tb_sys_link must make the server
 * connect out to a loopback listener and push MonitorInfo JSON, even though the listener starts
 * only after the clients were rebuilt. A slot frame sent on the frame port must then show up in
 * the pushed Slots object. The row is removed before and after, and the clients are rebuilt in the
 * finally block, so other tests see the link table as it was.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brameto.server.monitor.jsons.JsonClientManager;
import com.brameto.server.monitor.managers.MonitorManager;
import com.brameto.server.wcsclient.common.ConstManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A loopback listener plays the peer of a link-table row. */
class DataClientTest {

    /**
     * Fixed loopback port the link row points at; the listener must bind it, so it has to be free
     * on the test machine.
     */
    private static final int PEER_PORT = 47999;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void aLinkPeerGetsTheMonitorInfoEveryFiveSecondsEvenWhenItComesUpLate() throws Exception {
        // Removes a row left by an earlier aborted run so the insert does not add a second
        // 'test-peer' link.
        TestServer.update("delete from tb_sys_link where link_key = 'test-peer'");
        // The port is passed as a string parameter along with the link type and valid-status
        // constants.
        TestServer.update("insert into tb_sys_link(link_ip, link_port, link_key, is_server, is_valid) values ('127.0.0.1', ?, 'test-peer', ?, ?)",
                String.valueOf(PEER_PORT), ConstManager.CONST_VALUE_LINK_TYPE_CLIENT, ConstManager.CONST_VALUE_STATUS_VALID);
        try {
            // the clients of the link table are built again, while the peer is not up yet
            JsonClientManager.getInstance().Init();
            // Gives the rebuilt client time to start before anything listens on the port.
            Thread.sleep(1000);
            try (ServerSocket listener = new ServerSocket(PEER_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
                listener.setSoTimeout(15000);
                try (Socket peer = listener.accept()) {
                    peer.setSoTimeout(15000);
                    // The first JSON read from the peer must be a MonitorInfo push.
                    assertEquals("MonitorInfo", new JSONObject(TestServer.readJson(peer)).getString("ServiceName"));

                    try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
                        sorter.getOutputStream().write(TestServer.frame(0x01, 0x02, 0x18, 0x00, 0x58, 0x03)); // slot 88 dropped
                        // Pushes are read only after MonitorManager holds 3 for slot 88, so the
                        // check below does not race the frame's decoding.
                        TestServer.waitFor(() -> Integer.valueOf(3).equals(MonitorManager.getInstance().getSlots().get("88")));
                    }
                    // a push already on its way may still miss the slot; the one after it has it
                    JSONObject slots = new JSONObject(TestServer.readJson(peer)).getJSONObject("Slots");
                    if (!slots.has("88")) {
                        slots = new JSONObject(TestServer.readJson(peer)).getJSONObject("Slots");
                    }
                    assertEquals(3, slots.getInt("88"));
                }
            }
        } finally {
            TestServer.update("delete from tb_sys_link where link_key = 'test-peer'");
            // Calling Init again after the delete rebuilds the clients without the test peer.
            JsonClientManager.getInstance().Init();
        }
    }
}
