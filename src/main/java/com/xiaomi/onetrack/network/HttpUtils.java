/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a String, or null
 * when the exchange fails. postBytes writes a raw byte body and adds headers: the second element
 * of the SecretKeyManager key array, the current time in milliseconds, the network type and a
 * ContextHolder value. Both post and get go through request, which turns a parameter map into an
 * encoded query with buildQuery. When signing is asked for, buildQuery appends a digest from
 * signParams. isReachable probes a url and follows redirects by hand. Each call opens and releases
 * its own connection, and the static fields are only read.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.StringDecoder;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.StringDecoder2;

public class HttpUtils {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static String TAG = StringDecoder2.襵聰纒欚欚(new byte[]{}, 204);

    /**
     * Connect timeout in milliseconds (10 s), applied to every connection opened here.
     */
    public static final int CONNECT_TIMEOUT = 10000;

    /**
     * Read timeout in milliseconds (15 s), applied to every connection opened here.
     */
    public static final int READ_TIMEOUT = 15000;

    /**
     * Upper bound on redirect hops in isReachable; reaching it makes the url count as reachable
     * rather than failing.
     */
    private static final int MAX_REDIRECTS = 3;

    public static final String CONST_C = StringDecoder2.襵聰纒欚欚(new byte[]{}, 139);

    public static final String CONST_D = StringDecoder2.襵聰纒欚欚(new byte[]{}, 21);

    public static final String CONST_E = StringDecoder.襵聰纒欚欚(new byte[]{}, 251);

    public static final String CONST_F = StringDecoder2.襵聰纒欚欚(new byte[]{}, 251);

    public static final String CONST_G = StringDecoder2.襵聰纒欚欚(new byte[]{}, 104);

    private static final String CONST_I = StringDecoder2.襵聰纒欚欚(new byte[]{}, 47);

    private static final String CONST_J = StringDecoder.襵聰纒欚欚(new byte[]{}, 95);

    private static final String CONST_K = StringDecoder2.襵聰纒欚欚(new byte[]{}, 183);

    private static final String CONST_L = StringDecoder.襵聰纒欚欚(new byte[]{}, 10);

    private static final String CONST_M = StringDecoder.襵聰纒欚欚(new byte[]{}, 30);

    private static final String CONST_N = StringDecoder2.襵聰纒欚欚(new byte[]{}, 187);



    /**
     * Private so the class is only used through its static methods.
     */
    private HttpUtils() {
    }

    /**
     * data must not be null, because data.length is read by the log call before the try, so a null
     * array throws to the caller instead of returning null. Any IOException inside the try,
     * including one thrown by getInputStream on an error status, is logged and turned into a null
     * result.
     */
    public static String postBytes(String urlString, byte[] data) throws IOException {
        Logger.debug(TAG, StringDecoder2.襵聰纒欚欚(new byte[]{}, 56) + urlString
                + StringDecoder.襵聰纒欚欚(new byte[]{}, 5) + data.length);

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod(StringDecoder.襵聰纒欚欚(new byte[]{}, 150));
            conn.setRequestProperty(StringDecoder2.襵聰纒欚欚(new byte[]{}, 255),
                    StringDecoder2.襵聰纒欚欚(new byte[]{}, 24));

            // Index 1 of the key array is sent as a header and is also written to the debug log
            // below.
            String deviceId = SecretKeyManager.getInstance().getKeys()[1];
            conn.setRequestProperty(StringDecoder.襵聰纒欚欚(new byte[]{}, 180), deviceId);
            conn.setRequestProperty(StringDecoder.襵聰纒欚欚(new byte[]{}, 228),
                    Long.toString(System.currentTimeMillis()));

            conn.setRequestProperty(StringDecoder2.襵聰纒欚欚(new byte[]{}, 136),
                    NetworkUtils.getNetworkType(ContextHolder.getContext()).toString());
            conn.setRequestProperty(StringDecoder.襵聰纒欚欚(new byte[]{}, 172),
                    ContextHolder.getHeaderValue());

            conn.setRequestProperty(StringDecoder2.襵聰纒欚欚(new byte[]{}, 169),
                    StringDecoder2.襵聰纒欚欚(new byte[]{}, 147));

            Logger.debug(TAG, StringDecoder.襵聰纒欚欚(new byte[]{}, 244) + deviceId);

            // The body has to be written and flushed before getResponseCode, since asking for the
            // status completes the request.
            out = conn.getOutputStream();
            out.write(data, 0, data.length);
            out.flush();

            // The status is only logged; a 4xx or 5xx status makes getInputStream throw, which
            // ends in the catch with a null result.
            int statusCode = conn.getResponseCode();
            in = conn.getInputStream();
            byte[] response = IoUtils.toByteArray(in);

            Logger.debug(TAG, String.format(StringDecoder.襵聰纒欚欚(new byte[]{}, 74), urlString,
                    statusCode));

            return new String(response, StringDecoder.襵聰纒欚欚(new byte[]{}, 1));
        } catch (IOException e) {
            Logger.error(TAG,
                    String.format(StringDecoder2.襵聰纒欚欚(new byte[]{}, 137), urlString,
                            e.getMessage()));
            return null;
        } finally {
            // Runs on both the success and the failure paths, so the streams and the connection
            // are released even when null is returned.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.disconnect(conn);
        }
    }


    /**
     * Same as the three-argument form with signing on.
     */
    public static String post(String urlString, Map<String, String> parameters) throws IOException {
        return post(urlString, parameters, true);
    }

    public static String post(String urlString, Map<String, String> parameters, boolean doSign)
            throws
            IOException {
        // Hands off to request with this method's verb string; failures come back as null rather
        // than as a thrown IOException.
        return request(StringDecoder.襵聰纒欚欚(new byte[]{}, 178), urlString, parameters, doSign);
    }

    /**
     * An empty url counts as reachable. A status outside 3xx and 5xx (2xx, or 4xx such as 404)
     * gives true, and 5xx gives false. A 3xx status makes the loop open the url from that
     * response's header field. Example: 301 then 200 means a first pass sees 301 and loops, then
     * attempts becomes 1, and the second connection gets 200 and returns true.
     */
    public static boolean isReachable(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            Logger.debug(TAG, StringDecoder.襵聰纒欚欚(new byte[]{}, 152));
            return true;
        }

        int attempts = 0;
        int response = 0;
        String url = urlString;
        HttpURLConnection conn = null;

        try {
            // Redirects are followed by hand; after too many of them the url still counts as reachable
            while (true) {
                // The check comes before the increment, so up to three redirects are followed
                // (four connections) before a fourth 3xx gives true.
                if (attempts >= MAX_REDIRECTS) {
                    Logger.debug(TAG, StringDecoder2.襵聰纒欚欚(new byte[]{}, 144));
                    return true;
                }
                // response starts at 0, so the first pass skips this branch; on later passes conn
                // is still the previous hop's connection, which holds the redirect target.
                if (response / 100 == 3) {
                    attempts++;
                    // If the header is absent, url becomes null, new URL throws, and the generic
                    // catch returns false.
                    url = conn.getHeaderField(StringDecoder.襵聰纒欚欚(new byte[]{}, 188));
                    Logger.debug(TAG, StringDecoder.襵聰纒欚欚(new byte[]{}, 109) + url);
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Automatic following is turned off so each hop passes through this loop and is
                // counted.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(StringDecoder.襵聰纒欚欚(new byte[]{}, 53));
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                response = conn.getResponseCode();
                Logger.debug(TAG, StringDecoder2.襵聰纒欚欚(new byte[]{}, 50) + url
                        + StringDecoder.襵聰纒欚欚(new byte[]{}, 53) + response);
                if (response / 100 != 5 && response / 100 != 3) {
                    return true;
                }
                if (response / 100 != 3) {
                    return false;
                }
            }
        } catch (ProtocolException e) {
            // Only a ProtocolException whose message contains the decoded marker counts as
            // reachable; any other protocol error gives false.
            if (!TextUtils.isEmpty(e.getMessage())
                    && e.getMessage().contains(StringDecoder.襵聰纒欚欚(new byte[]{}, 205))) {
                Logger.debug(TAG, StringDecoder2.襵聰纒欚欚(new byte[]{}, 133));
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder2.襵聰纒欚欚(new byte[]{}, 69) + e.getMessage());
            return false;
        } finally {
            // Wrapped so that a failure while disconnecting cannot replace the value already being
            // returned.
            try {
                IoUtils.disconnect(conn);
            } catch (Exception ignored) {
            }
        }
    }

    public static String get(String urlString) throws IOException {
        // With no parameters, request skips buildQuery, so nothing is signed.
        return get(urlString, null, false);
    }

    public static String get(String urlString, Map<String, String> parameters) throws IOException {
        // Same as the three-argument form with signing on.
        return get(urlString, parameters, true);
    }

    public static String get(String urlString, Map<String, String> parameters, boolean doSign)
            throws
            IOException {
        return request(StringDecoder2.襵聰纒欚欚(new byte[]{}, 8), urlString, parameters, doSign);
    }

    /**
     * When parameters is null, query stays null, so no query string is added and no body is sent.
     * Every exception, including a malformed url or an error status at getInputStream, is logged
     * and gives null.
     */
    private static String request(String method, String urlString, Map<String, String> parameters,
                                  boolean doSign) {
        String query = null;
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            if (parameters != null) {
                query = buildQuery(parameters, doSign);
            }

            String formedUrlString = urlString;
            // For this method string, the query goes after the url with a separator instead of
            // into a body.
            if (StringDecoder.襵聰纒欚欚(new byte[]{}, 133).equals(method) && query != null) {
                formedUrlString += (StringDecoder2.襵聰纒欚欚(new byte[]{}, 249) + query);
            }

            URL url = new URL(formedUrlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            if (StringDecoder2.襵聰纒欚欚(new byte[]{}, 173).equals(method)) {
                conn.setRequestMethod(StringDecoder2.襵聰纒欚欚(new byte[]{}, 42));
            } else if (StringDecoder.襵聰纒欚欚(new byte[]{}, 164).equals(method) && query != null) {
                conn.setRequestMethod(StringDecoder2.襵聰纒欚欚(new byte[]{}, 255));
                conn.setRequestProperty(StringDecoder.襵聰纒欚欚(new byte[]{}, 34),
                        StringDecoder2.襵聰纒欚欚(new byte[]{}, 195));
                conn.setDoOutput(true);
                byte[] data = query.getBytes(StringDecoder2.襵聰纒欚欚(new byte[]{}, 103));
                out = conn.getOutputStream();
                out.write(data, 0, data.length);
                out.flush();
            }

            // As in postBytes, the status is only logged, and an error status surfaces as an
            // exception from getInputStream.
            int responseCode = conn.getResponseCode();
            in = conn.getInputStream();
            byte[] response = IoUtils.toByteArray(in);
            Logger.debug(TAG, String
                    .format(StringDecoder.襵聰纒欚欚(new byte[]{}, 130), urlString, responseCode));

            return new String(response, StringDecoder2.襵聰纒欚欚(new byte[]{}, 158));
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.襵聰纒欚欚(new byte[]{}, 217), e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.disconnect(conn);
        }
    }

    /**
     * Pairs appear in the map's iteration order, with a separator only between them, so the first
     * pair has no leading separator. Empty keys are dropped and a null value is encoded as a fixed
     * constant. If an encoding is unsupported, the text built so far is returned.
     */
    private static String buildQuery(Map<String, String> parameters, boolean doSign) {
        StringBuilder query = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }

                if (query.length() > 0) {
                    query.append(StringDecoder2.襵聰纒欚欚(new byte[]{}, 210));
                }

                query.append(
                        URLEncoder.encode(entry.getKey(), StringDecoder2.襵聰纒欚欚(new byte[]{}, 146)));
                query.append(StringDecoder2.襵聰纒欚欚(new byte[]{}, 211));
                query.append(URLEncoder.encode(
                        entry.getValue() == null ? StringDecoder.襵聰纒欚欚(new byte[]{}, 238) : entry.getValue(),
                        StringDecoder.襵聰纒欚欚(new byte[]{}, 11)));
            }

            // The signature covers the raw, unencoded map, not the encoded text, and is appended
            // as one more encoded pair.
            if (doSign) {
                String sig = signParams(parameters);
                if (query.length() > 0) {
                    query.append(StringDecoder2.襵聰纒欚欚(new byte[]{}, 121));
                }
                query.append(URLEncoder.encode(StringDecoder2.襵聰纒欚欚(new byte[]{}, 100),
                        StringDecoder2.襵聰纒欚欚(new byte[]{}, 175)));
                query.append(StringDecoder.襵聰纒欚欚(new byte[]{}, 145));
                query.append(URLEncoder.encode(sig, StringDecoder2.襵聰纒欚欚(new byte[]{}, 46)));
            }

        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, StringDecoder.襵聰纒欚欚(new byte[]{}, 95));
        }

        return query.toString();
    }

    /**
     * Keys are sorted in natural String order, so the digest does not depend on the map's
     * iteration order. Each non-empty key is appended directly followed by its value, with no
     * separator. Example: {b=2, a=1} gives "a1b2" before the suffix. A null value adds the text
     * "null" through StringBuilder.append, and a null map digests the suffix alone.
     */
    public static String signParams(Map<String, String> parameters) {
        StringBuilder paramsBuilder = new StringBuilder();

        if (parameters != null) {
            List<String> params = new ArrayList<>(parameters.keySet());
            Collections.sort(params);
            for (String key : params) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                paramsBuilder.append(key);
                paramsBuilder.append(parameters.get(key));
            }
        }

        // A fixed suffix is added after all pairs, then HashUtil turns the whole string into a hex
        // digest.
        paramsBuilder.append(StringDecoder2.襵聰纒欚欚(new byte[]{}, 137));

        return HashUtil.digestHex(paramsBuilder.toString());
    }
}
