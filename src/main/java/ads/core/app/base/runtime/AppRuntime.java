package ads.core.app.base.runtime;

import app.ad.splash.ActivityProvider;

/** The holder of the application under another name: hands on to ActivityProvider. */
public final class AppRuntime {
    public static ActivityProvider getInstance() {
        return ActivityProvider.getInstance();
    }
}
