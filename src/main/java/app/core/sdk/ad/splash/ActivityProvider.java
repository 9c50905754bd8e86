package app.core.sdk.ad.splash;

// The SDK hub's name for app.ad.splash.ActivityProvider: the same holder.
public final class ActivityProvider extends app.ad.splash.ActivityProvider {
}
