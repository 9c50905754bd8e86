// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
// The base of the SDK's device-id providers.
package com.xiaomi.ad.common.device;

import android.content.Context;

public abstract class a {
    public abstract String a(Context context);
}
