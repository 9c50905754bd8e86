/*
 * Static helpers that turn strings or byte arrays into message digests and hex text. Each digest
 * family (default, secure, alt) gets its algorithm name from StringDecoder2 or EmptyMarker, looks
 * up a MessageDigest through getMessageDigest, and hands the result to toHex with a lowercase or
 * uppercase alphabet. String inputs are first encoded by getBytes, using a charset name obtained
 * the same way. The hashC to hashH wrappers map onto these paths. Only hashString goes through the
 * BigInteger and format route, which returns an empty string on empty input or on failure.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import strguard.runtime.core.decoder.impl.StringDecoder2;
import strguard.runtime.core.decoder.impl.EmptyMarker;

public class HashUtil {
    private static final char[] HEX_LOWER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String DECODED_CONSTANT;
    static {
        DECODED_CONSTANT = StringDecoder2.limit(new byte[0], 33);
    }

    /**
     * An unknown algorithm becomes an unchecked RuntimeException that carries only the message, so
     * callers of the digest methods need no checked-exception handling.
     */
    private static MessageDigest getMessageDigest(String digest) {
        try {
            return MessageDigest.getInstance(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] digestBytes(String data) {
        String charsetName = StringDecoder2.limit(new byte[0], 164);
        byte[] bytes = getBytes(data, charsetName);
        return defaultDigestBytes(bytes);
    }

    public static String digestHex(String data) {
        byte[] digestBytes = digestBytes(data);
        return toHex(digestBytes, true);
    }

    /** The default digest in hex, in the case asked for (the local store's key). */
    public static String hash(String data, boolean lowerCase) {
        return toHex(digestBytes(data), lowerCase);
    }

    // The device-id hash forms that DeviceUtil asks for, one per digest of this class.
    public static String hashC(String data) {
        return digestHex(data);
    }

    public static String hashD(String data) {
        return secureDigestHex(data);
    }

    public static String hashE(String data) {
        return altDigestHex(data);
    }

    /**
     * Unlike hashC to hashE, this path gives an empty string for null or empty input instead of
     * digesting it.
     */
    public static String hashH(String data) {
        return hashString(data);
    }

    public static String secureDigestHex(String data) {
        byte[] bytes = secureDigestBytes(data);
        return toHex(bytes, true);
    }

    public static String altDigestHex(String data) {
        byte[] bytes = altDigestBytes(data);
        return toHex(bytes,true);
    }

    public static byte[] altDigestBytes(String data) {
        String charsetName = EmptyMarker.limit(new byte[0], 134);
        byte[] bytes = getBytes(data, charsetName);
        return altDigestOfBytes(bytes);
    }

    public static byte[] secureDigestBytes(String data) {
        String charsetName = StringDecoder2.limit(new byte[0], 112);
        byte[] message = getBytes(data, charsetName);
        return secureDigest().digest(message);
    }

    public static String hashString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // text.getBytes() uses the platform default charset, not a named one as the other string
        // entry points do.
        return digestHexOfBytes(text.getBytes());
    }

    public static String defaultDigestHex(byte[] data) {
        byte[] bytes = defaultDigestBytes(data);
        return toHex(bytes, true);
    }

    private static MessageDigest secureDigest() {
        String algorithm = StringDecoder2.limit(new byte[0], 46);
        return getMessageDigest(algorithm);
    }

    public static String altDigestHexOfBytes(byte[] data) {
        byte[] bytes = altDigestOfBytes(data);
        return toHex(bytes, true);
    }

    public static String digestHexOfBytes(byte[] data) {
        String retval = "";

        // Null data skips the digest and leaves the result empty. An exception is logged and also
        // leaves it empty.
        if (data != null) {
            try {
                String algorithm = StringDecoder2.limit(new byte[0], 27);
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(data);
                byte[] hash = digest.digest();
                // Signum 1 reads the digest as a non-negative number. BigInteger does not keep
                // leading zero bytes, so any padding has to come from the format string.
                BigInteger bigInt = new BigInteger(1, hash);
                String format = EmptyMarker.limit(new byte[0], 14);
                retval = String.format(format, bigInt);
            } catch (Exception ex) {
                String tag = StringDecoder2.limit(new byte[0], 234);
                String message = StringDecoder2.limit(new byte[0], 152);
                Logger.error(tag, message + ex);
                retval = "";
            }
        }

        // Makes the result lowercase whatever case the format produced.
        return retval.toLowerCase();
    }

    private static MessageDigest defaultDigest() {
        String algorithm = StringDecoder2.limit(new byte[0], 79);
        return getMessageDigest(algorithm);
    }

    private static MessageDigest altDigest() {
        String algorithm = EmptyMarker.limit(new byte[0], 114);
        return getMessageDigest(algorithm);
    }

    public static byte[] altDigestOfBytes(byte[] data) {
        return altDigest().digest(data);
    }

    public static byte[] defaultDigestBytes(byte[] data) {
        return defaultDigest().digest(data);
    }

    /**
     * Each byte becomes two characters, so a 16-byte digest gives 32 characters.
     */
    public static String toHex(byte[] data, boolean toLowerCase) {
        return new String(encodeHex(data, toLowerCase ? HEX_LOWER : HEX_UPPER));
    }

    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        // l << 1 doubles the length, one slot for each of the two hex digits per byte.
        char[] out = new char[l << 1];
        int j = 0;

        for(int i = 0; i < l; ++i) {
            // Masking with 240 before the unsigned shift keeps the index in 0..15 even for
            // negative bytes. For example, byte -1 (0xFF) gives index 15 on both lines, producing
            // "ff" or "FF".
            out[j++] = toDigits[(240 & data[i]) >>> 4];
            out[j++] = toDigits[15 & data[i]];
        }

        return out;
    }

    /**
     * Returns null instead of throwing, both for null data and for an unsupported charset name.
     */
    private static byte[] getBytes(String data, String charsetName) {
        if (data == null) {
            return null;
        } else {
            try {
                return data.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
    }
}
