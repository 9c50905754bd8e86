/*
 * Adds clocks, more stored ids read through DeviceUtils.getStoredString, and hex conversion
 * between strings and bytes; the identifier-A and hashed-id getters only forward to the inherited
 * methods.
 */
package com.device.info;

import android.os.SystemClock;

import com.device.DeviceUtils;

// Device ids and clocks; the ids it shares with com.device.DeviceUtils come from there.
public final class DeviceInfo extends DeviceUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long elapsedMillis() {
        // elapsedRealtime counts from boot, sleep included, and is not moved by clock changes,
        // unlike currentTime.
        return SystemClock.elapsedRealtime();
    }

    public static String getStoredAdId() {
        return getStoredString("ad_id");
    }

    public static String getStoredAdId2() {
        return getStoredString("ad_id2");
    }

    public static String getStoredId2() {
        return getStoredString("stored_id2");
    }

    public static String getCachedIdentifierA() {
        return getCachedIdentifier();
    }

    public static String getHashedDeviceId() {
        return getHashedId();
    }

    public static String getSignKey() {
        return getStoredString("sign_key");
    }

    public static byte[] hexStringToBytes(String hex) {
        // Null or odd-length input gives an empty array rather than an error; e.g. "0aff" gives
        // {10, -1}.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A non-hex pair such as "zz" makes parseInt throw NumberFormatException to the
            // caller.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
