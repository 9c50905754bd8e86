package com.xiaomi.onetrack.util;

import android.text.TextUtils;

/**
 * Reads a system property through DeviceUtil.getSystemProperty, the default when absent or unreadable.
 */
public class PropertyReader {
    public static String get(String key, String defaultValue) {
        String value = DeviceUtil.getSystemProperty(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
