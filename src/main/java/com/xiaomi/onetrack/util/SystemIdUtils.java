package com.xiaomi.onetrack.util;

import android.content.Context;

/**
 * OAID from the system's id manager, reached by reflection; null where the system has none.
 */
public class SystemIdUtils {
    private static final String ID_MANAGER_CLASS = "com.android.id.IdentifierManager";
    private static final String GET_OAID_METHOD = "getOAID";

    public static String getOaid(Context context) {
        try {
            Class<?> clazz = Class.forName(ID_MANAGER_CLASS);
            return (String) clazz.getMethod(GET_OAID_METHOD, Context.class).invoke(clazz.newInstance(), context);
        } catch (Throwable t) {
            Logger.info("SystemIdUtils", "getOaid failed: " + t.getMessage());
            return null;
        }
    }
}
