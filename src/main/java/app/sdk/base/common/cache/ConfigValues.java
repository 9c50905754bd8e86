package app.sdk.base.common.cache;

import com.config.ConfigStore;

// Names of the app's bundled files, read from com.config.ConfigStore.
public class ConfigValues {
    private static final ConfigValues INSTANCE = new ConfigValues();

    public static ConfigValues getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return ConfigStore.getConfigValue(key);
    }
}
