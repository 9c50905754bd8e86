/*
 * An immutable pair of an app key and an on/off flag; both fields are final and set only by the
 * constructor.
 */
package app.core.sdk.ad.splash;

// The configuration that the app hands to AppLifecycleDispatcher.initWithConfig.
public final class SdkConfig {
    public final String appKey;
    public final boolean enabled;

    public SdkConfig(String appKey, boolean enabled) {
        this.appKey = appKey;
        this.enabled = enabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
