package com.xiaomi.onetrack.util;

import android.os.Looper;

/**
 * The OAID reads wait on a bound service, so they may not run on the main thread.
 */
public class EnvironmentUtils {
    public static boolean isUnsupportedEnvironment() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
