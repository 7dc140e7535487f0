/*
 * Tests the length-prefixed JSON port. A client writes messages with TestServer.writeJson and
 * reads replies with readJson. Meanwhile a raw socket on the frame port stands in as the sorter
 * and receives frames through readFrame. Monitor commands sent as JSON must reach the sorter as
 * frames, while table queries, unknown services and bad JSON must come back to the client as JSON
 * with a status flag.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A JSON client talks to the JSON port while a loopback "sorter" is connected to the frame port. */
class JsonServerTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void monitorCommandsAreBroadcastToTheSorterAsFrames() throws Exception {
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT); Socket client = TestServer.connect(TestServer.JSON_PORT)) {
            // let the frame server register the sorter's channel
            sorter.getOutputStream().write(TestServer.frame(0x01, 0x02, 0x01, 0x00));
            // Waiting for one frame back keeps the first command from being sent before the
            // sorter's channel is registered.
            TestServer.readFrame(sorter);

            TestServer.writeJson(client, "{\"ServiceName\":\"Monitor\",\"Command\":\"speed\",\"Status\":300}");
            // Status 300 is 0x012C, and it appears in the frame as 0x01, 0x2C, high byte first.
            // The leading 6 is the number of body bytes after it.
            assertArrayEquals(new byte[]{6, 0x02, 0x01, 0x19, 0x01, 0x2C, 0x01}, TestServer.readFrame(sorter));
            TestServer.writeJson(client, "{\"ServiceName\":\"Monitor\",\"Command\":\"syncSlot\",\"Status\":1}");
            assertArrayEquals(new byte[]{5, 0x02, 0x01, 0x20, 0x01, 0x01}, TestServer.readFrame(sorter));

            // A one-second timeout turns the absence of any frame into a SocketTimeoutException.
            // That is how the test shows the jump command is not forwarded.
            sorter.setSoTimeout(1000);
            TestServer.writeJson(client, "{\"ServiceName\":\"Monitor\",\"Command\":\"jump\",\"Status\":1}");
            assertThrows(SocketTimeoutException.class, () -> sorter.getInputStream().read());
        }
    }

    @Test
    void theTableServiceAnswersWithTheRowsOfARegisteredTable() throws Exception {
        try (Socket client = TestServer.connect(TestServer.JSON_PORT)) {
            // The table service answers here in the same shape as over HTTP: status, plus a data
            // page with count and pageData.
            TestServer.writeJson(client, "{\"ServiceName\":\"table\",\"Command\":\"query\",\"table\":\"User\",\"params\":{\"user_id\":\"10001\"}}");
            JSONObject answer = new JSONObject(TestServer.readJson(client));
            assertEquals(true, answer.get("status"));
            JSONObject page = answer.getJSONObject("data");
            assertEquals(1, page.getInt("count"));
            assertEquals("admin", page.getJSONArray("pageData").getJSONObject(0).getString("user_name"));
        }
    }

    @Test
    void unknownServicesAndBadJsonAreAnsweredWithAnError() throws Exception {
        try (Socket client = TestServer.connect(TestServer.JSON_PORT)) {
            // All three errors are answered on one socket, so the connection stays usable after
            // each bad request.
            TestServer.writeJson(client, "{\"ServiceName\":\"nothing\"}");
            assertFalse(new JSONObject(TestServer.readJson(client)).getBoolean("status"));
            TestServer.writeJson(client, "not json");
            assertFalse(new JSONObject(TestServer.readJson(client)).getBoolean("status"));
            TestServer.writeJson(client, "{\"ServiceName\":\"table\",\"Command\":\"query\",\"table\":\"Nothing\"}");
            assertFalse(new JSONObject(TestServer.readJson(client)).getBoolean("status"));
        }
    }
}
