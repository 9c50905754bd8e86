// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
package com.xiaomi.ad.common.util;

import android.util.Log;

public final class MLog {
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
