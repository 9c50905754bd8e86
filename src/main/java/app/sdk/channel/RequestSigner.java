/*
 * Builds a key=value query string from a parameter map in key order, then signs that string with
 * HMAC-SHA1 and returns the digest as lowercase hex.
 */
package app.sdk.channel;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// Request parameters of the channel's server: the sorted query string and its HMAC-SHA1 signature.
public class RequestSigner {
    public static String queryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so a given map always gives the same string: {b=2, a=1}
        // becomes "a=1&b=2". Values are appended as they are, with no URL encoding.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(queryString(params).getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two hex digits, so the 20-byte SHA-1 MAC gives a 40-character
            // string.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
