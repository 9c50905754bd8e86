package app.core.base.common.storage;

import app.asset.loader.MmkvStore;

// The app's key-value store under this package's name: each call hands on to MmkvStore.
public class KeyValueStore {
    public static String getString(String key, String defaultValue) {
        return MmkvStore.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return MmkvStore.getInt(key, defaultValue);
    }
}
