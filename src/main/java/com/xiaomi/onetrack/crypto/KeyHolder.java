package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.util.IoUtils;

/**
 * Key text helpers: hex forms of key bytes, the seed of the local store's key, and the text form
 * of one encrypted log line.
 */
public class KeyHolder {
    public static String bytesToHex(byte[] data) {
        return IoUtils.bytesToHex(data);
    }

    public static byte[] hexToBytes(String hex) {
        return AesUtils.hexStringToBytes(hex);
    }

    /** The upload key arrives as hex (SecretKeyManager stores it so). */
    public static byte[] parseKey(String hex) {
        return hexToBytes(hex);
    }

    /** Seed of the local event store's key: the app's package and app id. */
    public static String getKey() {
        return ContextHolder.getPackageName() + ContextHolder.getAppId();
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
