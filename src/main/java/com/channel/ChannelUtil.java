package com.channel;

import com.config.ConfigStore;

// The channel's settings, read from com.config.ConfigStore.
public class ChannelUtil {
    public static String getConfigValue(String key) {
        return ConfigStore.getConfigValue(key);
    }
}
