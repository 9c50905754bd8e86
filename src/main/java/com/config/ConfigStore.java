package com.config;

import app.asset.loader.MmkvStore;

// Stored config values by key, "" when unset.
public class ConfigStore {
    public static String getValue(String key) {
        return MmkvStore.getString(key, "");
    }

    public static String decodeValue(String key) {
        return getValue(key);
    }
}
