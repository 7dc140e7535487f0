/*
 * Shared helpers for the test classes. start boots the server once per JVM, and db, queryString
 * and update run SQL against the local MySQL schema. connect, frame, readFrame, writeJson,
 * readJson and post speak the server's three wire formats. Frame messages carry a one-byte length,
 * JSON socket messages a four-byte big-endian length, and HTTP requests a JSON POST body. The only
 * mutable state is the started flag, which is touched only inside the synchronized start.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.BooleanSupplier;

/**
 * Starts the server once per test JVM the way a user does (SimbaServer with the "verbose" argument,
 * from simba-server with its etc/ settings) and gives the tests loopback access to its ports and
 * database.
 */
final class TestServer {
    /**
     * Loopback ports of the frame, JSON and HTTP listeners; they must match the ports the started
     * server opens.
     */
    static final int FRAME_PORT = 8686;
    static final int JSON_PORT = 8680;
    static final int HTTP_PORT = 8080;

    private static boolean started;

    private TestServer() {
    }

    /**
     * synchronized plus the flag makes the boot happen once even if test classes run in parallel.
     * If main throws, started stays false and the next call tries again.
     */
    static synchronized void start() throws Exception {
        if (!started) {
            SimbaServer.main(new String[]{"verbose"});
            started = true;
        }
    }

    static Connection db() throws SQLException {
        // Opens a new connection on each call; callers close it through try-with-resources.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/simba", "simba", "simba");
    }

    static String queryString(String sql, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = prepare(c, sql, params)) {
            try (ResultSet rs = ps.executeQuery()) {
                // Returns the first column of the first row as text, or null when no row matches.
                // This is why counts and ids are compared as strings in the tests.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    static int update(String sql, Object... params) throws SQLException {
        try (Connection c = db(); PreparedStatement ps = prepare(c, sql, params)) {
            // Returns the number of rows changed.
            return ps.executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are numbered from 1, hence i + 1.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 5000 ms, and fails the test with timed out if the condition
        // never holds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** A sorter frame: 1-byte length, then the body. */
    static byte[] frame(int... body) {
        byte[] bytes = new byte[body.length + 1];
        // The length byte counts only the body, and each int keeps only its low 8 bits. A body
        // must therefore stay under 256 bytes. For example, frame(0x01, 0x02, 0x01, 0x00) gives 5
        // bytes starting with 4.
        bytes[0] = (byte) body.length;
        for (int i = 0; i < body.length; i++) {
            bytes[i + 1] = (byte) body[i];
        }
        return bytes;
    }

    static Socket connect(int port) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        // The 5-second read timeout makes a missing reply fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        return socket;
    }

    /** Reads one frame with a 1-byte length prefix, returned with its length byte. */
    static byte[] readFrame(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The length is read as 0 to 255 and kept in front of the body, so the result has the same
        // layout frame builds and whole frames can be compared.
        int length = in.readUnsignedByte();
        byte[] bytes = new byte[length + 1];
        bytes[0] = (byte) length;
        in.readFully(bytes, 1, length);
        return bytes;
    }

    static void writeJson(Socket socket, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // The length counts UTF-8 bytes, not characters, and ByteBuffer writes it big-endian by
        // default.
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(body);
        out.flush();
    }

    /** Reads one message with a 4-byte length prefix. */
    static String readJson(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // readInt reads the same four-byte big-endian length that writeJson writes, then readFully
        // blocks until the whole body has arrived.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    static String post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so only successful answers reach the
        // caller as text.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
