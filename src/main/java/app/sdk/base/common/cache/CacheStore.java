package app.sdk.base.common.cache;

import com.config.ConfigStore;

// Names of the app's bundled files, read from com.config.ConfigStore.
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return ConfigStore.getConfigValue(key);
    }
}
