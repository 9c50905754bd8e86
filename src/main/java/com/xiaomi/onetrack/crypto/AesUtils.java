/*
 * Symmetric encryption and decryption helpers built on javax.crypto Cipher. The key comes either
 * from a shared 128-bit KeyGenerator or from the bytes of a caller's string. String entry points
 * turn text into bytes and call encryptString or decryptWithKey. The ciphertext is then wrapped as
 * Base64 (flags 10, URL_SAFE | NO_WRAP) or as hex, or unwrapped from one of them. Each cipher
 * method logs any exception and returns null, and toText and encryptToBase64 pass a null on as
 * null; sortedDigest stands apart and hashes a reordered copy of its input through HashUtil.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import stringguard.core.internal.decode.impl.EmptyMarker;
import stringguard.core.internal.decode.impl.StringDecoder2;

public class AesUtils {

    /**
     * Shared generator, created and set to 128-bit keys once in the static block; if that setup
     * throws, the error is only logged.
     */
    private static KeyGenerator keyGenerator;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(EmptyMarker.limit(new byte[]{}, 214));
            keyGenerator.init(128);
        } catch (
                Exception e) {
            Logger.error(Logger.tag(StringDecoder2.limit(new byte[]{}, 142)), EmptyMarker.limit(new byte[]{}, 73), e);
        }
    }

    private static final String keyAlias = EmptyMarker.limit(new byte[]{}, 158);

    private static final String charsetName = EmptyMarker.limit(new byte[]{}, 160);

    private static final String cipherTransformation = EmptyMarker.limit(new byte[]{}, 254);

    /**
     * Each call returns the encoded bytes of a fresh key from the shared generator, 16 bytes for
     * the 128-bit size set above.
     */
    public static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    /**
     * The raw key bytes become the key spec unchanged. On any failure the error is logged together
     * with the data and key lengths, and null is returned.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, EmptyMarker.limit(new byte[]{}, 28));
            Cipher cipher = Cipher.getInstance(EmptyMarker.limit(new byte[]{}, 23));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 1), EmptyMarker.limit(new byte[]{}, 95), e);
            Logger.error(EmptyMarker.limit(new byte[]{}, 238), StringDecoder2.limit(new byte[]{}, 82) + data.length + StringDecoder2.limit(new byte[]{}, 55) + key.length);
            return null;
        }
    }

    /**
     * Each pair of hex digits gives one byte, the first digit as the high nibble: "0aFf" gives 10
     * and then 15*16+15 = 255, which casts to -1. Null or empty input gives null, and an odd last
     * digit is dropped. A non-hex digit makes Integer.parseInt throw NumberFormatException, which
     * is not caught here.
     */
    static byte[] hexStringToBytes(String str) {
        byte[] bytes = null;
        if (str != null && str.length() >= 1) {
            bytes = new byte[(str.length() / 2)];
            for (int i = 0; i < str.length() / 2; i++) {
                byte high = (byte) Integer.parseInt(str.substring(i * 2, (i * 2) + 1), 16);
                byte low = (byte) Integer.parseInt(str.substring((i * 2) + 1, (i * 2) + 2), 16);
                bytes[i] = (byte) ((high * 16) + low);
            }
        }
        return bytes;
    }

    public static String decryptFromBase64(String data, String key) {
        // Flag 10 matches encryptToBase64, so that method's output decodes here.
        return toText(decryptWithKey(Base64.decode(data, 10), key));
    }

    /**
     * The key string's bytes in the platform default charset become the key, so their count must
     * suit the cipher; any failure is logged and gives null.
     */
    private static byte[] decryptWithKey(byte[] data, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(toBytes(key), EmptyMarker.limit(new byte[]{}, 242));
            Cipher cipher = Cipher.getInstance(StringDecoder2.limit(new byte[]{}, 131));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.tag(StringDecoder2.limit(new byte[]{}, 132)), EmptyMarker.limit(new byte[]{}, 112), e);
            return null;
        }
    }

    private static String toText(byte[] plain) {
        // Uses the platform default charset, the same one toBytes and encryptString use.
        return plain != null ? new String(plain) : null;
    }

    private static byte[] toBytes(String str) {
        return str != null ? str.getBytes() : null;
    }

    private static byte[] encryptString(String data, String key) {
        // Null data or key throws NullPointerException here, before encrypt's catch block can
        // handle it.
        return encrypt(data.getBytes(), key.getBytes());
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, EmptyMarker.limit(new byte[]{}, 143));
            Cipher cipher = Cipher.getInstance(EmptyMarker.limit(new byte[]{}, 19));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.tag(EmptyMarker.limit(new byte[]{}, 228)), EmptyMarker.limit(new byte[]{}, 212), e);
            return null;
        }
    }

    public static String decryptFromHex(String hex, String key) {
        return toText(decryptWithKey(hexStringToBytes(hex), key));
    }

    public static String encryptToBase64(String data, String key) {
        byte[] encrypted = encryptString(data, key);
        // A failed encryption gives null instead of passing null to Base64.
        return encrypted != null ? Base64.encodeToString(encrypted, 10) : null;
    }

    public static String encryptToHex(String data, String key) {
        return IoUtils.bytesToHex(encryptString(data, key));
    }

    // Reorders the characters of the input plus the shared suffix, then hashes the result.
    public static String sortedDigest(String str) {
        String result = "";
        try {
            String salted = str + RsaKeyStoreHelper.emptyString;
            char[] charArray = salted.toCharArray();
            // Each position i is swapped with any position j, up to the second-to-last, that holds
            // a larger char, which moves smaller chars forward. For "ba": i=1, j=0 compares 'a' <
            // 'b' and swaps, giving "ab".
            for (int i = 0; i < charArray.length; i++) {
                for (int j = 0; j < charArray.length - 1; j++) {
                    if (charArray[i] < charArray[j]) {
                        char tmp = charArray[i];
                        charArray[i] = charArray[j];
                        charArray[j] = tmp;
                    }
                }
            }
            result = HashUtil.hashString(new String(charArray));
        } catch (Exception e) {
            // On any exception only a message is logged, and the empty initial result is returned.
            Logger.error(StringDecoder2.limit(new byte[]{}, 185), "" + StringDecoder2.limit(new byte[]{}, 231));
        }
        return result;
    }
}
