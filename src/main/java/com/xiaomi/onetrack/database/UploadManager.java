/*
 * Uploads stored analytics events to a server in batches. uploadData pulls one batch at a time for
 * a policy from EventDatabase, turns it into a JSON string, gzips it, AES-encrypts it with the
 * first key from SecretKeyManager and posts it to the service URL. handleResponse reads the
 * server's return code from the reply. Only a successful reply lets uploadData delete the batch's
 * rows and go on to the next batch. A single instance, built lazily through SingletonHolder, owns
 * a background HandlerThread whose RetryHandler receives dispatch requests.
 */
package com.xiaomi.onetrack.database;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.CloudConfigManager;
import com.xiaomi.onetrack.crypto.AesUtils;
import com.xiaomi.onetrack.crypto.KeyHolder;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.util.ServerUrls;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.runtime.support.codec.internal.EmptyMarker;
import strings.runtime.support.codec.internal.StringDecoder2;

public class UploadManager {
    private static final String TAG_CHECK = null;
    private static final String TAG_DATA = null;
    public static final String TAG_ERROR = null;
    private static final String TAG_STATE = null;
    public static final String TAG_UPLOAD = null;
    public static final String TAG_RESPONSE = null;
    /**
     * Set once in the constructor and never cleared afterwards, so the null branch in dispatch
     * only matters if thread setup did not finish.
     */
    private RetryHandler mHandler;

    private UploadManager() {
        initHandlerThread();
    }

    public static UploadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Starts the thread before asking for its looper; getLooper waits until the started thread has
     * created one.
     */
    private void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread(EmptyMarker.decode(new byte[]{}, 78));
        handlerThread.start();
        mHandler = new RetryHandler(handlerThread.getLooper());
    }

    /**
     * Synchronized so concurrent callers reach RetryHandler.schedule one at a time; the policy and
     * immediate flag are passed through unchanged.
     */
    public synchronized void dispatch(int policy, boolean immediate) {
        if (mHandler != null) {
            mHandler.schedule(policy, immediate);
        } else {
            Logger.error(EmptyMarker.decode(new byte[]{}, 176),
                    StringDecoder2.limit(new byte[]{}, 149));
        }
    }

    // Sends the queued events batch by batch until the last batch has been uploaded.
    public boolean uploadData(int policy) {
        Logger.debug(StringDecoder2.limit(new byte[]{}, 220),
                EmptyMarker.decode(new byte[]{}, 34));
        QueryResult result;
        do {
            result = EventDatabase.getInstance().queryEvents(policy);
            // A null result means nothing is queued for this policy, which counts as success.
            if (result == null) {
                Logger.debug(StringDecoder2.limit(new byte[]{}, 140),
                        StringDecoder2.limit(new byte[]{}, 199) + policy);
                return true;
            }
            ArrayList<Long> ids = result.ids;
            boolean success = uploadJson(result.events);
            Logger.debug(StringDecoder2.limit(new byte[]{}, 159),
                    StringDecoder2.limit(new byte[]{}, 196) + success);
            // On failure the batch rows are left in place, so a later run sends them again.
            if (!success) {
                return false;
            }
            int deleteCount = EventDatabase.getInstance().deleteByIds(ids);
            // If nothing was deleted, the loop ends here instead of moving on past rows that are
            // still stored, and the run is still reported as successful.
            if (deleteCount == 0) {
                Logger.error(EmptyMarker.decode(new byte[]{}, 65),
                        EmptyMarker.decode(new byte[]{}, 112), new Throwable());
                return true;
            }
        } while (!result.isLast);
        Logger.debug(StringDecoder2.limit(new byte[]{}, 131),
                StringDecoder2.limit(new byte[]{}, 133) + policy);
        return true;
    }

    /**
     * Returns false when the reply is empty, when the server rejects the batch, or when any step
     * throws, because the exception is caught and logged here.
     */
    private boolean uploadJson(JSONArray events) {
        boolean uploaded = false;
        try {
            String serviceUrl = ServerUrls.getInstance().getServiceUrl();
            String eventsJsonString = events.toString();
            Logger.debug(EmptyMarker.decode(new byte[]{}, 32),
                    EmptyMarker.decode(new byte[]{}, 159) + eventsJsonString);
            // Data is compressed before it is encrypted; encrypted output would barely compress.
            byte[] gzipJsonBytes = gzipCompress(eventsJsonString);
            byte[] encrypted = encryptData(gzipJsonBytes);
            Logger.debug(EmptyMarker.decode(new byte[]{}, 55),
                    EmptyMarker.decode(new byte[]{}, 127) + eventsJsonString.length() + EmptyMarker.decode(new byte[]{}, 243) + encrypted.length);
            String responseJson = HttpUtils.postBytes(serviceUrl, encrypted);
            Logger.debug(StringDecoder2.limit(new byte[]{}, 46),
                    EmptyMarker.decode(new byte[]{}, 229) + responseJson);
            if (!TextUtils.isEmpty(responseJson)) {
                uploaded = handleResponse(responseJson);
            }
        } catch (Exception e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 37), StringDecoder2.limit(new byte[]{}, 170), e);
        }
        return uploaded;
    }

    /**
     * The initial buffer capacity is the uncompressed byte length, an upper bound for most text
     * payloads. Returns null if writing fails.
     */
    private static byte[] gzipCompress(String data) {
        GZIPOutputStream output = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(data.getBytes(StringDecoder2.limit(new byte[]{}, 82)).length);
            output = new GZIPOutputStream(byteArrayOutputStream);
            output.write(data.getBytes(StringDecoder2.limit(new byte[]{}, 67)));
            // finish writes the gzip trailer. Without it, toByteArray would return a truncated
            // stream.
            output.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 29),
                    EmptyMarker.decode(new byte[]{}, 69) + e.toString());
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(output);
        }
        return null;
    }

    private byte[] encryptData(byte[] bytes) {
        if (bytes == null) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 167), StringDecoder2.limit(new byte[]{}, 17));
            return null;
        }
        // Always uses the first entry of the key array, so getKeys must return at least one key.
        return AesUtils.encrypt(bytes, KeyHolder.parseKey(SecretKeyManager.getInstance().getKeys()[0]));
    }

    private boolean handleResponse(String response) {
        boolean success = false;
        try {
            JSONObject responseJson = new JSONObject(response);
            // optInt yields 0 when the field is absent or not numeric, so such a reply is treated
            // the same as an explicit 0.
            int retCode = responseJson.optInt(EmptyMarker.decode(new byte[]{}, 191));
            if (retCode == 0) {
                Logger.debug(StringDecoder2.limit(new byte[]{}, 213),
                        StringDecoder2.limit(new byte[]{}, 208));
                CloudConfigManager.saveConfigAsync(responseJson);
                success = true;
            } else if (retCode == -3) {
                Logger.error(StringDecoder2.limit(new byte[]{}, 112),
                        EmptyMarker.decode(new byte[]{}, 78));
                SecretKeyManager.getInstance().refreshKeys();
            } else {
                Logger.error(StringDecoder2.limit(new byte[]{}, 138),
                        StringDecoder2.limit(new byte[]{}, 192) + retCode);
            }
        } catch (Exception e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 142), StringDecoder2.limit(new byte[]{}, 47), e);
        }
        return success;
    }

    /**
     * INSTANCE is created the first time this holder class is initialized. The JVM's
     * class-initialization locking makes that creation happen once, even with concurrent callers.
     */
    public static class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();

        private SingletonHolder() {}

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }
}
