package app.core.sdk.base.registry;

// The optional modules of the SDK lifecycle hub; a slot left null is absent.
// SdkEnvironment fills the slots that a registered service stands behind.
public final class ConfigChangeListener {
    public static SdkModule activityTracker;
    public static SdkModule pageTracker;
    public static SdkModule adTracker;
    public static SdkModule crashTracker;
    public static SdkModule sessionTracker;
    public static SdkModule networkTracker;
    public static SdkModule configTracker;
    public static SplashTimer splashTimer;
}
