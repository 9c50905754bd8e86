// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
// Its default timing: one interval in milliseconds, and the default count limit.
package com.xiaomi.ad.mediation.sdk;

public final class AdDefaults {
    public static final int BASE_INTERVAL = 1000;
    public static final int LIMIT = 3;
}
