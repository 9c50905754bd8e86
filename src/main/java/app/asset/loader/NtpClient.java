/*
 * Queries an SNTP server over UDP and keeps the corrected time together with the monotonic tick
 * count at which it was taken. requestTime builds a 48-byte request and stamps its transmit time
 * with writeTimestamp. It then sends the request and receives the reply into the same buffer. The
 * reply's timestamps are decoded with readTimestamp and readUint32 and checked by validatePacket
 * before the offset is computed. Only a successful exchange updates the three result fields, which
 * the getters then expose.
 */
package app.asset.loader;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import app.core.core.common.common.StringDecoder;
import app.core.core.common.common.TextDecoder;

public class NtpClient {
    // The SNTP port; a setting, so that a run can point the client at a server on this machine.
    public static int port = 123;
    /**
     * Corrected wall-clock milliseconds at the moment recorded in elapsedRealtime; the two form
     * one sample.
     */
    public long ntpTime;
    public long elapsedRealtime;
    public long clockOffset;

    /**
     * Rejects leap indicator 3 (unsynchronized), any mode but server (4) or broadcast (5), stratum
     * 0 or above 15, and a zero transmit timestamp. Stratum is tested first, so a stratum-0 reply
     * reports a stratum error even when its timestamp is also zero.
     */
    public static void validatePacket(byte leapIndicator, byte mode, int stratum, long transmitTimestamp) throws NtpException {
        if (leapIndicator == 3) {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 81));
        }
        if (mode != 4 && mode != 5) {
            throw new NtpException(TextDecoder.decode(new byte[]{}, 133) + mode);
        }
        if (stratum != 0 && stratum <= 15) {
            if (transmitTimestamp == 0) {
                throw new NtpException(StringDecoder.decode(new byte[]{}, 214));
            }
        } else {
            throw new NtpException(StringDecoder.decode(new byte[]{}, 128) + stratum);
        }
    }


    public boolean requestTime(String ntpServer, int timeoutMs) {
        DatagramSocket socket = null;

        try {
            InetAddress address = InetAddress.getByName(ntpServer);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);

            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, port);
            buffer[0] = 0x1B;  // Leap Indicator + Version + Mode (LI = 0, VN = 3, Mode = 3)

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();

            writeTimestamp(buffer, 40, requestTime);  // Transmit Timestamp
            socket.send(request);

            // The reply overwrites the request buffer; the server copies our transmit timestamp
            // into its originate field at offset 24, which is read back below.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseTicks = SystemClock.elapsedRealtime();
            // The local arrival time comes from the monotonic tick difference, so a wall-clock
            // change during the exchange does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);

            byte leapIndicator = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = (buffer[1] & 0xFF);
            long originateTimestamp = readTimestamp(buffer, 24);
            long receiveTimestamp = readTimestamp(buffer, 32);
            long transmitTimestamp = readTimestamp(buffer, 40);

            validatePacket(leapIndicator, mode, stratum, transmitTimestamp);

            long roundTripDelay = (responseTicks - requestTicks) - (transmitTimestamp - receiveTimestamp);
            // With send 1000, server receive 1600, server transmit 1610 and arrival 1020, this
            // gives (600 + 590) / 2 = 595 ms.
            long clockOffset = ((receiveTimestamp - originateTimestamp) + (transmitTimestamp - responseTime)) / 2;

            Logger.logDebugMessage(TimeSync.tag, TextDecoder.decode(new byte[]{}, 130) + address.toString() + StringDecoder.decode(new byte[]{}, 207) + roundTripDelay);
            Logger.logDebugMessage(TimeSync.tag, StringDecoder.decode(new byte[]{}, 30) + roundTripDelay + TextDecoder.decode(new byte[]{}, 179) + StringDecoder.decode(new byte[]{}, 70) + clockOffset + StringDecoder.decode(new byte[]{}, 79));
            this.clockOffset = clockOffset;
            this.ntpTime = responseTime + clockOffset;
            this.elapsedRealtime = responseTicks;
            return true;
        } catch (Exception e) {
            Logger.logDebugMessage(TimeSync.tag, StringDecoder.decode(new byte[]{}, 61) + ntpServer + TextDecoder.decode(new byte[]{}, 252) + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }


    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        // Zero is written as eight zero bytes, which readTimestamp maps back to 0.
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0);
            return;
        }
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 0x83AA7E80L; // NTP 纪元（1900年）与 Unix 纪元（1970年）相差的秒数

        // 前32位
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);

        // 后32位
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);

        // 后32位的最低8位随机数
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }


    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUint32(buffer, offset);
        long fraction = readUint32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) return 0;
        // Inverse of writeTimestamp: seconds 0x83AA7E81 with fraction 0x80000000 yields 1000 * 1 +
        // 500 = 1500 ms.
        return 1000L * (seconds - 0x83AA7E80L) + fraction * 1000L / 0x100000000L;
    }


    public long getNtpTime() {
        return ntpTime;
    }


    public long getElapsedRealtime() {
        return elapsedRealtime;
    }


    public long getClockOffset() {
        return clockOffset;
    }


    // 按大端读取无符号32位整数
    public final long readUint32(byte[] buffer, int offset) {
        int b0 = buffer[offset], b1 = buffer[offset + 1], b2 = buffer[offset + 2], b3 = buffer[offset + 3];
        // Java bytes are signed, so each one with its top bit set is mapped back to 128–255; for
        // example byte -1 (0xFF) becomes 127 + 128 = 255. The shifted sum then lies between 0 and
        // 2^32-1 in a long.
        return ((long) ((b0 & 0x80) == 128 ? (b0 & 0x7f) + 128 : b0) << 24) +
                ((long) ((b1 & 0x80) == 128 ? (b1 & 0x7f) + 128 : b1) << 16) +
                ((long) ((b2 & 0x80) == 128 ? (b2 & 0x7f) + 128 : b2) << 8) +
                ((long) ((b3 & 0x80) == 128 ? (b3 & 0x7f) + 128 : b3));
    }

    public static class NtpException extends Exception {
        public NtpException(String message) {
            super(message);
        }
    }

}
