// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
// The name of a setting of the SDK.
package com.xiaomi.ad.mediation.sdk;

public class ConfigKey {
    public final String name;

    public ConfigKey(String name) {
        this.name = name;
    }
}
