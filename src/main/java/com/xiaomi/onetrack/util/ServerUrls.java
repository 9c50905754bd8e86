package com.xiaomi.onetrack.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The SDK's server addresses: config, key and collection. The base URL is a setting; the common
 * config's "extra" may name other addresses.
 */
public class ServerUrls {
    private static final ServerUrls INSTANCE = new ServerUrls();

    private String configUrl = "";
    private String serverUrl = "";
    private String serviceUrl = "";

    public static ServerUrls getInstance() {
        return INSTANCE;
    }

    /** Points the three servers at base/config, base/key and base/track. */
    public synchronized void setBaseUrl(String base) {
        configUrl = base + "/config";
        serverUrl = base + "/key";
        serviceUrl = base + "/track";
    }

    public synchronized String getConfigUrl() {
        return configUrl;
    }

    public synchronized String getServerUrl() {
        return serverUrl;
    }

    public synchronized String getServiceUrl() {
        return serviceUrl;
    }

    public synchronized void applyConfig(JSONObject extra) {
        if (!TextUtils.isEmpty(extra.optString("configUrl"))) configUrl = extra.optString("configUrl");
        if (!TextUtils.isEmpty(extra.optString("serverUrl"))) serverUrl = extra.optString("serverUrl");
        if (!TextUtils.isEmpty(extra.optString("serviceUrl"))) serviceUrl = extra.optString("serviceUrl");
    }
}
