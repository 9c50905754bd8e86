/*
 * Answers two kinds of lookup: values stored in MmkvStore by key, "" when unset, and the bundled
 * config.properties asset. getConfigValue is synchronized and loads the asset on its first call,
 * then serves every key from the cached Properties; a key missing from the file gives null.
 */
package com.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;

// Stored config values by key, "" when unset; and the app's bundled settings
// (assets/config.properties): channel ids and keys and feature switches.
public class ConfigStore {
    public static final String FILE_NAME = "config.properties";
    private static Properties properties;

    public static String getValue(String key) {
        return MmkvStore.getString(key, "");
    }

    public static String decodeValue(String key) {
        return getValue(key);
    }

    public static synchronized String getConfigValue(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            Context context = ActivityProvider.getInstance().getContext();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                loaded.load(in);
            } catch (Exception e) {
                // A failed load returns null and leaves properties unset, so a later call tries
                // the file again.
                return null;
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
