package com.xiaomi.onetrack.util;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stream helpers of the tracking SDK; hands on to the ad SDK's IoUtils, which does the same work.
 */
public class IoUtils {
    public static byte[] toByteArray(InputStream in) {
        return com.xiaomi.ad.common.io.IoUtils.readStreamToBytes(in);
    }

    public static String bytesToHex(byte[] data) {
        return com.xiaomi.ad.common.io.IoUtils.bytesToHex(data);
    }

    public static void closeQuietly(Closeable c) {
        com.xiaomi.ad.common.io.IoUtils.closeQuietly(c);
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
