// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
// Reads a system property; empty when it is not set.
package com.xiaomi.ad.common.util;

import android.os.SystemProperties;

public final class l {
    public static String a(String key) {
        return SystemProperties.get(key, "");
    }
}
