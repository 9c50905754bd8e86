/*
 * Runs TimeSync against a loopback UDP socket whose server thread answers SNTP requests with
 * timestamps an hour ahead of the local clock. setUp points NtpClient at the socket's port and
 * clears the TimeSync singleton, so each test gets a fresh instance. tearDown closes the socket,
 * waits for the server thread and restores port 123. serve queues the answers in order, and
 * syncWith sets the server list, starts syncTime, then polls the synced flag.
 */
package app.asset.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// Network time from an SNTP server of the test's own on a local UDP port, an hour ahead of this clock.
@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
    private static final long HOUR = 3600_000L;
    private DatagramSocket socket;
    private Thread server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        NtpClient.port = socket.getLocalPort();
        // Without this, getInstance would return an earlier test's instance along with its synced
        // state.
        TimeSync.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        // Closing the socket first makes a receive that is still waiting throw, which ends the
        // thread through the empty catch.
        server.join(5000);
        NtpClient.port = 123;
    }

    // Answers each request in turn; a true entry answers with an invalid packet (leap indicator 3).
    private void serve(final boolean... invalid) {
        server = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (boolean bad : invalid) {
                        // 48 bytes is the size of a basic SNTP packet with no extension fields.
                        byte[] buffer = new byte[48];
                        DatagramPacket packet = new DatagramPacket(buffer, 48);
                        socket.receive(packet);
                        NtpClient ntp = new NtpClient();
                        // Copies the request's transmit timestamp (offset 40) into the reply's
                        // originate field (offset 24), as an SNTP reply echoes it back.
                        System.arraycopy(buffer, 40, buffer, 24, 8);
                        buffer[0] = (byte) (bad ? 0xE4 : 0x24);
                        buffer[1] = 1;
                        // The receive (offset 32) and transmit (offset 40) timestamps are both an
                        // hour ahead, so the computed clock offset comes out near +1 hour.
                        ntp.writeTimestamp(buffer, 32, System.currentTimeMillis() + HOUR);
                        ntp.writeTimestamp(buffer, 40, System.currentTimeMillis() + HOUR);
                        socket.send(new DatagramPacket(buffer, 48, packet.getSocketAddress()));
                    }
                } catch (Exception ignored) {
                }
            }
        });
        server.start();
    }

    private boolean syncWith(String... servers) throws InterruptedException {
        TimeSync sync = TimeSync.getInstance();
        sync.servers = servers;
        sync.syncTime();
        // Waits for the server thread to finish answering every queued request before polling.
        server.join(10000);
        // Up to 20 checks 100 ms apart, because synced can be set on another thread after the last
        // reply.
        for (int i = 0; i < 20 && !sync.synced; i++) {
            Thread.sleep(100);
        }
        return sync.synced;
    }

    @Test
    public void firstValidServerCorrectsTheClock() throws Exception {
        long ahead = System.currentTimeMillis() + HOUR;
        // The first reply is invalid, so sync has to move on to the second server entry, which has
        // the same address and gets the valid reply.
        serve(true, false);
        assertTrue(syncWith("127.0.0.1", "127.0.0.1"));
        // The 60-second tolerance absorbs round-trip time and scheduling delay.
        assertTrue(Math.abs(TimeSync.getInstance().getNow().getTime() - ahead) < 60_000);
    }

    @Test
    public void invalidAnswersLeaveSystemTime() throws Exception {
        serve(true);
        assertFalse(syncWith("127.0.0.1"));
        // With no valid answer, getNow stays within a minute of the system clock.
        assertTrue(Math.abs(TimeSync.getInstance().getNow().getTime() - System.currentTimeMillis()) < 60_000);
    }
}
