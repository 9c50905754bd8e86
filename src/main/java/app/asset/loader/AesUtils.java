/*
 * Encrypts and decrypts text with a javax.crypto Cipher keyed by toKeyBytes, carrying the
 * ciphertext as Base64 without line wraps. encryptString calls encryptBytes and then encodes the
 * result. decryptString decodes the Base64, calls decryptBytes and builds a String from the
 * result. The byte methods print any Throwable and return null, and the string methods turn null
 * or an exception into an empty string.
 */
package app.asset.loader;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.encoding.strings.common.decoder.StringDecoder;
import app.encoding.strings.common.decoder.StringDecoder2;

public class AesUtils {
    /**
     * Set once when the class loads; it turns both the key and the plaintext into bytes during
     * encryption.
     */
    public static Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 196));

    // The decoded values are not used
    static {
        StringDecoder2.decode(new byte[]{}, 52);
        StringDecoder.decode(new byte[]{}, 136);
    }

    public static String encryptString(String content, String key) {
        byte[] bytes = encryptBytes(content, key);
        // A failed encryption gives an empty string, not null.
        return bytes != null ? new String(Base64.encode(bytes, Base64.NO_WRAP)) : "";
    }

    // Cuts or pads the key with '0' to 16 bytes
    public static byte[] toKeyBytes(String key) {
        byte[] bytes = (key).getBytes(charset);
        byte[] retBytes = new byte[16];
        // For example, a key that encodes to 3 bytes keeps those 3 and gets thirteen 0x30 bytes
        // after them, while a 20-byte key keeps only its first 16.
        for (int i = 0; i < 0x10; i++) {
            if (bytes.length > i) {
                retBytes[i] = bytes[i];
            } else {
                retBytes[i] = (byte) 0x30;
            }
        }
        return retBytes;
    }

    public static String decryptString(String content, String key) {
        // Null or empty input returns "" before any decoding is tried.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String decodeText = "";
        try {
            // Malformed Base64 throws here, and the catch below leaves the result as "".
            byte[] bytes = Base64.decode(content.getBytes(), Base64.NO_WRAP);
            if (bytes != null) {
                byte[] resultBytes = decryptBytes(bytes, key);
                if (resultBytes != null) {
                    decodeText = new String(resultBytes);
                }
            }
        } catch (Exception ignore) {
        }
        return decodeText;
    }

    public static byte[] encryptBytes(String content, String key) {
        try {
            byte[] keyBytes = toKeyBytes(key);
            // The algorithm and transformation names are decoded here with StringDecoder, but
            // decryptBytes uses StringDecoder2 with other numbers, so both pairs must name the
            // same cipher for data to round-trip.
            Key keySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(new byte[]{}, 253));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 234));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            return cipher.doFinal(content.getBytes(charset));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptBytes(byte[] contentBytes, String key) {
        try {
            byte[] keyBytes = toKeyBytes(key);
            // The key is padded exactly as in encryptBytes, so the same key string yields the same
            // key bytes here.
            Key keySpec = new SecretKeySpec(keyBytes, StringDecoder2.decode(new byte[]{}, 225));
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 97));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            return cipher.doFinal(contentBytes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
