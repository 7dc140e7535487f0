/*
 * Boots a Spring context whose properties define four servers and two clients on loopback ports,
 * then checks how NetAutoCreateConfig turns those entries into running endpoints. JSON and byte
 * servers must route frames to the right handlers and answer bad requests with error replies, and
 * clients must connect, exchange messages and reconnect. Tests speak raw TCP through request and
 * connect, which frame bodies with a length header and retry refused connects while servers bind.
 * Test beans come in through the nested TestApplication, where AppJsonManager takes over the json
 * server's manager and PingService and PongService attach to named managers. CommandDecoder and
 * PongService hand what they receive to static queues, which test threads poll with timeouts.
 */
package com.brameto.common.socket;

import com.brameto.common.socket.common.net.base.NetModule;
import com.brameto.common.socket.common.net.client.factory.NetClient;
import com.brameto.common.socket.common.net.client.factory.NetClientFactory;
import com.brameto.common.socket.common.net.server.NetServerEvent;
import com.brameto.common.socket.common.net.server.NetServerManager;
import com.brameto.common.socket.common.net.server.factory.NetServer;
import com.brameto.common.socket.framework.annotation.NetDecoder;
import com.brameto.common.socket.framework.annotation.NetJsonService;
import com.brameto.common.socket.framework.base.decoder.BaseDecoder;
import com.brameto.common.socket.framework.base.manager.handler.impl.DefaultJsonServiceManager;
import com.brameto.common.socket.framework.base.service.BaseJsonService;
import com.brameto.common.socket.framework.config.NetAutoCreateConfig;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jboss.netty.channel.Channel;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.stereotype.Component;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Servers and clients come from net.* properties through NetAutoCreateConfig; tests talk to them over loopback.
 */
@SpringBootTest(properties = {
        "net.enable=true",
        "net.servers[0].key=json", "net.servers[0].type=json", "net.servers[0].auto-create=true",
        "net.servers[0].local-address=127.0.0.1", "net.servers[0].port=39201",
        "net.servers[0].decoder-type=len", "net.servers[0].decoder-value=4",
        "net.servers[1].key=byte", "net.servers[1].type=byte", "net.servers[1].auto-create=true",
        "net.servers[1].local-address=127.0.0.1", "net.servers[1].port=39202",
        "net.servers[1].decoder-type=len", "net.servers[1].decoder-value=2", "net.servers[1].command-point=0",
        "net.servers[2].key=manual", "net.servers[2].type=json", "net.servers[2].auto-create=false",
        "net.servers[2].local-address=127.0.0.1", "net.servers[2].port=39203",
        "net.servers[2].decoder-type=len", "net.servers[2].decoder-value=4",
        "net.servers[3].key=oth", "net.servers[3].type=json", "net.servers[3].auto-create=true",
        "net.servers[3].local-address=127.0.0.1", "net.servers[3].port=39204",
        "net.servers[3].decoder-type=oth", "net.servers[3].decoder-value=frames",
        "net.clients[0].key=cli", "net.clients[0].type=json", "net.clients[0].auto-create=true",
        "net.clients[0].ip=127.0.0.1", "net.clients[0].port=39201",
        "net.clients[0].decoder-type=len", "net.clients[0].decoder-value=4",
        "net.clients[1].key=manualCli", "net.clients[1].type=json", "net.clients[1].auto-create=false",
        "net.clients[1].ip=127.0.0.1", "net.clients[1].port=39203",
        "net.clients[1].decoder-type=len", "net.clients[1].decoder-value=4"})
class NetAutoCreateConfigTest {

    // Replies are parsed into untyped Maps, so fields are checked by key.
    private static final Gson GSON = new Gson();

    // Supplies the manual server and client entries and the build methods used by
    // manualConfigsAreBuiltOnDemand.
    @Autowired
    private NetAutoCreateConfig config;

    @Autowired
    private NetClientFactory clientFactory;

    // Used to register the codec named frames that server oth's decoder-value refers to.
    @Autowired
    private NetModule netModule;

    @Test
    void jsonServerAnswersEchoAndItsNamedService() throws Exception {
        // Port 39201 is server json, whose decoder-value 4 matches the 4-byte header that request
        // writes.
        Map<?, ?> echo = request(39201, "{\"ServiceName\":\"echo/get\",\"name\":\"x\"}");
        assertEquals("Hello: x", echo.get("data"));
        // The reply route is echo even though the request used echo/get.
        assertEquals("echo", echo.get("ServiceName"));
        // Only AppJsonManager, which replaces the default manager, loads ping.
        assertEquals("pong", request(39201, "{\"ServiceName\":\"ping\"}").get("ServiceName"));
    }

    @Test
    void badRouteAnswersError() throws Exception {
        // "pong" is loaded only into the client's manager, so the server has no such route.
        assertError("{\"ServiceName\":\"pong\"}", "未找到请求路由处理器");
    }

    @Test
    void emptyRouteAnswersError() throws Exception {
        // A request without ServiceName has no route to dispatch.
        assertError("{\"name\":\"x\"}", "请求路由为空");
    }

    @Test
    void invalidJsonAnswersError() throws Exception {
        // A body that is not JSON still gets a JSON error reply on the same connection.
        assertError("not json", "请求内容无效");
    }

    @Test
    void byteFrameReachesDecoderOfItsCommand() throws Exception {
        // The first byte 0x01 sits at command-point 0 of server byte, so the frame goes to
        // CommandDecoder, whose name is 0x01.
        byte[] body = {0x01, 0x0A, 0x0B};
        try (Socket socket = connect(39202)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Server byte has decoder-value 2, so the length goes in a 2-byte short, here 3.
            out.writeShort(body.length);
            out.write(body);
            out.flush();
            assertArrayEquals(body, CommandDecoder.FRAMES.poll(5, TimeUnit.SECONDS));
            // A frame holding only the command byte is dispatched too.
            out.writeShort(1);
            out.write(0x01);
            out.flush();
            assertArrayEquals(new byte[] {0x01}, CommandDecoder.FRAMES.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    void othDecodersKeepTheFramesOfEachClient() throws Exception {
        // The codec is registered before either client connects to server oth.
        netModule.setLengthFieldDecoder("frames", 0, 4, 0, 4, 1024);
        netModule.setLengthFieldEncoder("frames", 4);
        byte[] body = "{\"ServiceName\":\"echo/get\",\"name\":\"x\"}".getBytes(StandardCharsets.UTF_8);
        // A 4-byte big-endian length then the body: the 37-byte JSON gives a 41-byte frame.
        byte[] frame = ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array();
        try (Socket a = connect(39204); Socket b = connect(39204)) {
            // Each client sends the first 8 bytes of its frame, then the rest, in turns.
            Socket[] order = {a, b, a, b};
            for (int i = 0; i < order.length; i++) {
                // For i 0 and 1 it writes bytes 0 to 7; for i 2 and 3 the remaining 33 bytes from
                // offset 8, so the server must hold each client's partial frame while the other
                // client's bytes arrive.
                order[i].getOutputStream().write(frame, i < 2 ? 0 : 8, i < 2 ? 8 : frame.length - 8);
                // The pause makes each part arrive separately on the server.
                Thread.sleep(200);
            }
            for (Socket socket : new Socket[] {a, b}) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Replies carry the same 4-byte length header as requests.
                byte[] reply = new byte[in.readInt()];
                in.readFully(reply);
                assertEquals("Hello: x", GSON.fromJson(new String(reply, StandardCharsets.UTF_8), Map.class).get("data"));
            }
        }
    }

    @Test
    void serverKeepsClientsWhoseIdsShareTheLow16Bits() {
        // Drives the server event handler directly with mocked channels, without sockets.
        NetServerManager manager = new NetServerManager();
        NetServerEvent event = new NetServerEvent(manager);
        // 65537 is 0x10001, so both ids have low 16 bits equal to 1; two entries afterwards show
        // neither replaced the other.
        for (int id : new int[] {1, 65537}) {
            Channel channel = mock(Channel.class);
            when(channel.getId()).thenReturn(id);
            event.onChannelConnected(channel);
        }
        assertEquals(2, manager.getClients().size());
    }

    @Test
    void clientSendsReceivesAndReconnects() throws Exception {
        // Client cli auto-connects to server json on 39201.
        NetClient client = (NetClient) clientFactory.getClient("cli");
        await(client::isConnected, 15);
        // The reply carries ServiceName pong, as the first test checks, so the client's manager
        // routes it to PongService.
        client.sendJsonContent("{\"ServiceName\":\"ping\"}");
        assertNotNull(PongService.REPLIES.poll(5, TimeUnit.SECONDS));
        client.shutDown();
        assertFalse(client.isConnected());
        // Ticks start 10 s after startup and come every 3 s.
        await(client::isConnected, 15);
    }

    @Test
    void manualConfigsAreBuiltOnDemand() throws Exception {
        // Server manual is marked auto-create=false; here it is built with a manager created by
        // hand.
        NetServer server = config.buildServer(config.getServerConfig("manual"), new DefaultJsonServiceManager("manual", 1, 1));
        // A separate factory keeps manualCli out of the injected one and is shut down in finally.
        NetClientFactory factory = new NetClientFactory();
        try {
            assertEquals("echo", request(39203, "{\"ServiceName\":\"echo/get\"}").get("ServiceName"));
            // manualCli points at 39203, the server just built.
            config.buildClient(factory, config.getClientConfig("manualCli"), null);
            await(factory.getClient("manualCli")::isConnected, 8);
        } finally {
            // Auto-connect is switched off first so that shutting down the factory does not lead
            // to reconnect attempts against the closed server.
            factory.getClients().values().forEach(client -> client.setAutoConnect(false));
            factory.shutDown();
            server.shutDown();
        }
    }

    private static void assertError(String request, String message) throws Exception {
        // Every error case goes to server json and expects ServiceName error with the given
        // message.
        Map<?, ?> reply = request(39201, request);
        assertEquals("error", reply.get("ServiceName"));
        assertEquals(message, reply.get("message"));
    }

    /** Sends one frame with a 4-byte length header and reads one reply frame. */
    private static Map<?, ?> request(int port, String json) throws Exception {
        try (Socket socket = connect(port)) {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readFully blocks until the body is complete or the 5 s socket timeout fires.
            byte[] reply = new byte[in.readInt()];
            in.readFully(reply);
            return GSON.fromJson(new String(reply, StandardCharsets.UTF_8), Map.class);
        }
    }

    /** Servers bind on a background thread, so a refused connect is retried for 5 s. */
    private static Socket connect(int port) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                Socket socket = new Socket("127.0.0.1", port);
                // A stalled read fails after 5 s instead of hanging the test.
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException ex) {
                // Only ConnectException is retried, so other I/O errors fail at once.
                if (System.currentTimeMillis() > deadline) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // seconds * 1000L widens to long before multiplying.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // Checked on each pass, so a condition that never turns true fails the test with the
            // message timed out.
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }

    /** Beans nested in a test class are left out of the component scan, so they are imported. */
    @SpringBootApplication
    @Import({PingService.class, PongService.class, CommandDecoder.class})
    static class TestApplication {
        /** Member classes are parsed first, so this scan registers the manager before the library's beans. */
        @ComponentScan(basePackageClasses = AppJsonManager.class, useDefaultFilters = false,
                includeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = AppJsonManager.class))
        static class AppScan {
        }
    }

    /** Replaces the default manager of server json, and only it loads PingService. */
    @Component("jsonJsonServiceManager")
    static class AppJsonManager extends DefaultJsonServiceManager {
        AppJsonManager() {
            // Gives the manager the name json, the same as server json's key.
            super("json", 1, 1);
        }
    }

    // The manager name follows the same key-plus-class pattern as cliDefaultJsonServiceManager on
    // PongService.
    @NetJsonService(managerNames = "jsonAppJsonManager")
    static class PingService extends BaseJsonService {
        @Override
        public String getName() {
            // Requests select this service by putting ping in ServiceName.
            return "ping";
        }

        @Override
        public void handleRequest(Channel channel, Object jsonData, String routeKey) {
            // Replies on the same channel; the first test reads this reply's ServiceName as pong.
            renderJson(channel, Collections.singletonMap(routeKey, "pong"));
        }
    }

    // Attached only to client cli's default manager, so pong replies arriving from server json
    // land here.
    @NetJsonService(managerNames = "cliDefaultJsonServiceManager")
    static class PongService extends BaseJsonService {
        /**
         * Static so the test thread can wait on what the Spring-managed handler receives.
         */
        static final BlockingQueue<Object> REPLIES = new LinkedBlockingQueue<>();

        @Override
        public String getName() {
            return "pong";
        }

        @Override
        public void handleRequest(Channel channel, Object jsonData, String routeKey) {
            // The payload is stored as received; the test only checks that something arrived.
            REPLIES.add(jsonData);
        }
    }

    // Registered through the @Import on TestApplication.
    @NetDecoder
    static class CommandDecoder extends BaseDecoder {
        /**
         * Static so the test thread can poll frames that the decoder adds from the server's
         * thread.
         */
        static final BlockingQueue<byte[]> FRAMES = new LinkedBlockingQueue<>();

        @Override
        public byte getName() {
            // Server byte reads this command byte at command-point 0 of each frame.
            return 0x01;
        }

        @Override
        public void doDecode(Channel channel, byte[] buffer) {
            // The buffer holds the whole frame after the 2-byte length, command byte first, as the
            // assertions show.
            FRAMES.add(buffer);
        }
    }
}
