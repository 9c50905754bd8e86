/*
 * Supplies two upload key strings held in a JSON config. getKeys goes through getConfig, which
 * tries the in-memory config first, then the config saved in StateStore and decrypted with
 * RsaKeyStoreHelper, and last refreshKeys. refreshKeys makes a fresh AES key, sends it
 * RSA-encrypted to the server URL, and decrypts the returned field with that key. It then caches
 * the result and saves it re-encrypted with its save time.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.ServerUrls;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StateStore;
import com.xiaomi.onetrack.network.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import strguard.runtime.core.decoder.impl.StringDecoder2;
import strguard.runtime.core.decoder.impl.EmptyMarker;

public class SecretKeyManager {
    /**
     * refreshKeys returns this object when skipping and never caches it, so getKeys then yields ""
     * for both keys.
     */
    public static final JSONObject EMPTY_CONFIG = new JSONObject();
    private static final String CONFIG_NAME;
    private static final String CONFIG_KEY;
    private static final String CONFIG_VALUE;
    private static final String CONFIG_TAG;
    /**
     * Null until a saved or fetched config has been loaded. Once it is set, getConfig no longer
     * reads storage or the network.
     */
    private JSONObject cachedConfig;
    /**
     * Two slots that every getKeys call refills and returns as the same array, so a caller holding
     * it sees later overwrites.
     */
    private String[] cachedKeys;
    private Context context;

    public static SecretKeyManager getInstance() {
        return SecretKeyManager.Holder.getInstance();
    }

    /**
     * The first getInstance must come after ContextHolder.init, or the context used for RSA
     * decryption and encryption is null.
     */
    private SecretKeyManager() {
        this.cachedConfig = null;
        this.cachedKeys = new String[2];
        this.context = ContextHolder.getContext();
    }

    private void logCachedKeys() {
        if (Logger.DEBUG) {
            if (!TextUtils.isEmpty(this.cachedKeys[0]) && !TextUtils.isEmpty(this.cachedKeys[1])) {
                String tag = EmptyMarker.limit(new byte[0], 28);
                String message = EmptyMarker.limit(new byte[0], 25);
                Logger.debug(tag, message);
            } else {
                String tag = EmptyMarker.limit(new byte[0], 68);
                String message = EmptyMarker.limit(new byte[0], 44);
                Logger.debug(tag, message);
            }

        }
    }

    /**
     * When the saved config is missing or cannot be decrypted or parsed, readStoredConfig gives
     * null and this falls through to a network refresh.
     */
    private JSONObject getConfig() {
        JSONObject configuration = this.cachedConfig;
        if(configuration == null) {
            configuration = this.readStoredConfig();
            if(configuration != null) {
                this.cachedConfig = configuration;
            }
        }

        if(configuration == null) {
            configuration = this.refreshKeys();
        }

        return configuration;
    }

    /**
     * Any failure to decrypt or parse is printed and gives null, not an exception.
     */
    private JSONObject readStoredConfig() {
        JSONObject configuration = null;

        try {
            String ciphertext = StateStore.getStoredConfig();
            if(!TextUtils.isEmpty(ciphertext)) {
                String deciphered = RsaKeyStoreHelper.decryptWithRsa(this.context, ciphertext);
                configuration = new JSONObject(deciphered);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configuration;
    }

    /**
     * Synchronized so that concurrent callers do not interleave their writes to the shared array
     * or their refreshes. A null config yields "" in both slots.
     */
    public synchronized String[] getKeys() {
        JSONObject config = this.getConfig();
        this.cachedKeys[0] = config != null? config.optString(EmptyMarker.limit(new byte[]{}, 190)):"";
        this.cachedKeys[1] = config != null?config.optString(EmptyMarker.limit(new byte[]{}, 205)):"";
        this.logCachedKeys();
        return this.cachedKeys;
    }

    /**
     * Returns the cached config, which is left as it was, possibly null, when the response is
     * empty, the status is not 0, either field is empty, or any step throws.
     */
    public JSONObject refreshKeys() {
        try {
            byte[] encoded = new byte[]{117, 116, 43, 56, 122, 113, 118, 102, 108, 80, 71, 73, 120, 97, 84, 75,
                    113, 56, 121, 112, 50, 119, 61, 61, 10};
            // When ControlManager says to skip this request, no key is made and nothing is sent.
            if(ControlManager.shouldSkip(EmptyMarker.limit(encoded, 233))) {
                return EMPTY_CONFIG;
            }

            // A new AES key is made on each call. Only its RSA-encrypted hex form leaves the
            // device, and the same key then decrypts the server's reply below.
            byte[] key = AesUtils.generateKey();
            String encryptedKey = KeyHolder.bytesToHex(RsaUtils.encryptWithBuiltInKey(key));
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder2.limit(new byte[]{}, 11), encryptedKey);
            String response = HttpUtils.post(ServerUrls.getInstance().getServerUrl(), params, true);
            if(!TextUtils.isEmpty(response)) {
                JSONObject metaResponseObject = new JSONObject(response);
                int statusCode = metaResponseObject.optInt(StringDecoder2.limit(new byte[]{}, 114));
                JSONObject value = metaResponseObject.optJSONObject(StringDecoder2.limit(new byte[]{}, 61));
                if(statusCode == 0 && value != null) {
                    String ciphertext = value.optString(StringDecoder2.limit(new byte[]{}, 231));
                    String plainValue = value.optString(EmptyMarker.limit(new byte[]{}, 49));
                    if(!TextUtils.isEmpty(ciphertext) && !TextUtils.isEmpty(plainValue)) {
                        // The reply field is hex: it is turned into bytes, decrypted with the AES
                        // key, and stored back as hex. The plain field is stored as given.
                        byte[] plaintext = AesUtils.decrypt(KeyHolder.hexToBytes(ciphertext), key);
                        JSONObject config = new JSONObject();
                        String cipherField = StringDecoder2.limit(new byte[0], 122);
                        config.put(cipherField, KeyHolder.bytesToHex(plaintext));
                        String plainField = EmptyMarker.limit(new byte[0], 70);
                        config.put(plainField, plainValue);
                        this.cachedConfig = config;
                        // Saved encrypted with its time, so readStoredConfig can find it after a
                        // restart without making a request.
                        String encrypted = RsaKeyStoreHelper.encryptWithRsa(this.context, config.toString());
                        StateStore.setStoredConfig(encrypted);
                        StateStore.setStoredConfigTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            String tag = StringDecoder2.limit(new byte[0], 190);
            String message = EmptyMarker.limit(new byte[0], 225);
            Logger.error(tag, message + e.toString());
        }

        return this.cachedConfig;
    }

    static {
        CONFIG_NAME = StringDecoder2.limit(new byte[0], 130);
        CONFIG_KEY = StringDecoder2.limit(new byte[0], 36);
        CONFIG_VALUE = StringDecoder2.limit(new byte[0], 142);
        CONFIG_TAG = StringDecoder2.limit(new byte[0], 73);

    }

    public static final class Holder {
        /**
         * The JVM builds this only on the first getInstance call, and only once.
         */
        private static final SecretKeyManager INSTANCE = new SecretKeyManager();

        private Holder() {
        }

        public static SecretKeyManager getInstance() {
            return INSTANCE;
        }
    }
}
