/*
 * Static getters and setters over one private SharedPreferences file, which each call reopens
 * through the context from ContextHolder. Reads give "" or 0 for a key never written. Writes use
 * apply, so they show in memory at once and reach disk asynchronously. Within this class,
 * signature, stored config time and last time are only written, and region and account name and
 * type are only read.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.onetrack.context.ContextHolder;

/**
 * Persisted state of the tracking SDK (SharedPreferences): the common config, its next fetch time,
 * the stored secret-key pair, the region and account, the last event time.
 */
public class StateStore {
    private static final String PREFS = "onetrack_state";
    private static final String CONFIG_JSON = "config_json";
    private static final String NEXT_FETCH_TIME = "next_fetch_time";
    private static final String SIGNATURE = "signature";
    private static final String STORED_CONFIG = "stored_config";
    private static final String STORED_CONFIG_TIME = "stored_config_time";
    private static final String REGION = "region";
    private static final String ACCOUNT_NAME = "account_name";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String LAST_TIME = "last_time";

    private static SharedPreferences prefs() {
        // Needs ContextHolder to hold a context before any call here.
        return ContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getConfigJson() {
        // ControlManager.isBlocked treats this "" default as no config, so no switch is on.
        return prefs().getString(CONFIG_JSON, "");
    }

    public static void setConfigJson(String json) {
        prefs().edit().putString(CONFIG_JSON, json).apply();
    }

    public static long getNextFetchTime() {
        // The 0 default lies before any real millisecond timestamp.
        return prefs().getLong(NEXT_FETCH_TIME, 0L);
    }

    public static void setNextFetchTime(long time) {
        prefs().edit().putLong(NEXT_FETCH_TIME, time).apply();
    }

    public static void setSignature(String signature) {
        prefs().edit().putString(SIGNATURE, signature).apply();
    }

    /**
     * Empty when no config has been stored.
     */
    public static String getStoredConfig() {
        return prefs().getString(STORED_CONFIG, "");
    }

    public static void setStoredConfig(String config) {
        prefs().edit().putString(STORED_CONFIG, config).apply();
    }

    public static void setStoredConfigTime(long time) {
        prefs().edit().putLong(STORED_CONFIG_TIME, time).apply();
    }

    public static String getRegion() {
        return prefs().getString(REGION, "");
    }

    public static String getAccountName() {
        return prefs().getString(ACCOUNT_NAME, "");
    }

    public static String getAccountType() {
        return prefs().getString(ACCOUNT_TYPE, "");
    }

    public static void updateLastTime(long time) {
        prefs().edit().putLong(LAST_TIME, time).apply();
    }
}
