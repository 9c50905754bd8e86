package ads.core.app.lifecycle.tracker;

import app.ad.splash.ActivityProvider;

/** The holder of the application under another name: hands on to ActivityProvider. */
public final class ActivityTracker {
    public static ActivityProvider getInstance() {
        return ActivityProvider.getInstance();
    }
}
