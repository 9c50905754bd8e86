package ad.overlay.dual.app;

import app.ad.splash.ActivityProvider;

/** The holder of the application under another name: hands on to ActivityProvider. */
public final class AppEnvironment {
    public static ActivityProvider getInstance() {
        return ActivityProvider.getInstance();
    }
}
