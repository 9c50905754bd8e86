package app.core.sdk.base.config;

// Keeps the SDK app key that the hub is configured with.
public final class AppKeyManager {
    private static final AppKeyManager INSTANCE = new AppKeyManager();
    private String appKey;

    public static AppKeyManager getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
