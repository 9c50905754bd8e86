/*
 * Stream helpers that drain an InputStream into bytes, render bytes as hex text, and close
 * resources while ignoring any error; FileUtils depends on closeQuietly for its cleanup.
 */
package com.xiaomi.ad.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;

public final class IoUtils {
    public static byte[] readStreamToBytes(InputStream stream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                // Reads in 8192-byte chunks until read returns 0 or -1. The input stream is closed
                // on every path, and any exception yields null.
                int read = stream.read(buffer, 0, 8192);
                if (read <= 0) {
                    return outputStream.toByteArray();
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(stream);
            closeQuietly(outputStream);
        }
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 255 maps a signed byte to 0..255, so -1 gives "ff". A single-digit
            // result such as 10 giving "a" is padded on the left with a fixed character to two
            // characters.
            String hexString = Integer.toHexString(b & 255);
            while (hexString.length() < 2) {
                hexString = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{-62}, 242) + hexString;
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
    }
}
