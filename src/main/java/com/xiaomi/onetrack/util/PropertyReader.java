package com.xiaomi.onetrack.util;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties.get), the default when absent or unreadable.
 */
public class PropertyReader {
    public static String get(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
