/*
 * Integration tests that drive the shared TestServer's frame port from a loopback socket acting as
 * a sorter. They build frames with TestServer.frame, read replies with readFrame, and poll
 * MonitorManager through waitFor, because decoding runs asynchronously. They cover the echo-time
 * reply, status frames reaching the monitor state, bodies rejected and echoed before the channel
 * closes, commands without a decoder, and decoding with a new thread per request. SorterParameter
 * and MonitorManager are process-wide singletons, so a test that changes a setting restores it.
 */
package com.brameto.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameto.common.business.SorterParameter;
import com.brameto.server.monitor.managers.MonitorManager;

import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A loopback socket plays the sorter machine. */
class FrameServerTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    @Test
    void sorterFramesReachTheMonitorStateAndEchoTimeIsAnswered() throws Exception {
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
            OutputStream out = sorter.getOutputStream();
            // Taken before sending, so the returned time must lie between this minus one second
            // and the time after the reply plus one second.
            long before = System.currentTimeMillis();
            out.write(TestServer.frame(0x01, 0x02, 0x01, 0x00));
            byte[] reply = TestServer.readFrame(sorter);
            // Only the first four bytes are compared here; the timestamp follows them.
            assertArrayEquals(new byte[]{11, 0x02, 0x01, 0x11}, Arrays.copyOf(reply, 4));
            // ByteBuffer reads big-endian by default, which matches the byte order the decoder's
            // comment gives for the time.
            long time = ByteBuffer.wrap(reply, 4, 8).getLong();
            assertTrue(time >= before - 1000 && time <= System.currentTimeMillis() + 1000, "time " + time);

            // All six status frames are written back to back before anything is checked.
            out.write(TestServer.frame(0x01, 0x02, 0x18, 0x00, 0x07, 0x01));       // slot 7 full
            out.write(TestServer.frame(0x01, 0x02, 0x15, 0x00, 0x21, 0x03));       // car 33 error
            out.write(TestServer.frame(0x01, 0x02, 0x15, 0x00, 0x22, 0x03));       // car 34 error
            out.write(TestServer.frame(0x01, 0x02, 0x14, 0x00, 0x0C, 0x01));       // current car 12
            out.write(TestServer.frame(0x01, 0x02, 0x28, 0x02, 0x01));             // supply 2 status 1
            out.write(TestServer.frame(0x01, 0x02, 0x17, 0x01, 0x01, 0x00, 0x32, 0x07, 0xD0)); // machine 0 running
            out.flush();
            MonitorManager monitor = MonitorManager.getInstance();
            // Waits on the speed, which only the last frame supplies; the assertions after it read
            // the other values without waiting.
            TestServer.waitFor(() -> "2.0".equals(monitor.getCurrentSpeed()));
            // Monitor maps are keyed by decimal text, e.g. the car frame's 0x21 is looked up as
            // "33".
            assertEquals(Integer.valueOf(1), monitor.getSlots().get("7"));
            assertEquals(Integer.valueOf(3), monitor.getCars().get("33"));
            assertEquals(Integer.valueOf(3), monitor.getCars().get("34"));
            assertEquals("12", monitor.getCurrentCar());
            assertEquals(Integer.valueOf(1), monitor.getSupplys().get("2"));
            assertEquals("运转中", monitor.getMachines().get("0"));
            assertEquals("5.0", monitor.getFrequency());
        }
    }

    @Test
    void aBodyNotStartingWith0102IsSentBackAndTheChannelClosed() throws Exception {
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
            sorter.getOutputStream().write(TestServer.frame(0x09, 0x09, 0x01));
            // The whole frame comes back unchanged before the close.
            assertArrayEquals(TestServer.frame(0x09, 0x09, 0x01), TestServer.readFrame(sorter));
            // A read result of -1 means the server has closed its side of the connection.
            assertEquals(-1, sorter.getInputStream().read());
        }
        // A single-byte body, shorter than the two-byte prefix, is treated the same way.
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
            sorter.getOutputStream().write(TestServer.frame(0x05));
            assertArrayEquals(TestServer.frame(0x05), TestServer.readFrame(sorter));
            assertEquals(-1, sorter.getInputStream().read());
        }
    }

    @Test
    void aCommandWithNoDecoderGetsNothingAndTheChannelStaysOpen() throws Exception {
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
            // A one-second read timeout turns the expected silence into a SocketTimeoutException.
            sorter.setSoTimeout(1000);
            sorter.getOutputStream().write(TestServer.frame(0x01, 0x02, 0x7E, 0x00));
            assertThrows(SocketTimeoutException.class, () -> sorter.getInputStream().read());
            // An echo-time request on the same socket must still be answered, showing that the
            // channel stayed open; its reply starts with 11, as in the first test.
            sorter.getOutputStream().write(TestServer.frame(0x01, 0x02, 0x01, 0x00));
            assertEquals(11, TestServer.readFrame(sorter)[0]);
        }
    }

    @Test
    void framesAreDecodedInANewThreadPerRequestToo() throws Exception {
        // Switches decoding to a new thread per request for this test only.
        SorterParameter.getInstance().setNewThreadEachRequest(true);
        try (Socket sorter = TestServer.connect(TestServer.FRAME_PORT)) {
            sorter.getOutputStream().write(TestServer.frame(0x01, 0x02, 0x18, 0x00, 0x63, 0x02)); // slot 99 locked
            TestServer.waitFor(() -> Integer.valueOf(2).equals(MonitorManager.getInstance().getSlots().get("99")));
        } finally {
            // Restored in finally because SorterParameter is shared with the other tests.
            SorterParameter.getInstance().setNewThreadEachRequest(false);
        }
    }
}
