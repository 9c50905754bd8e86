package app.asset.loader;

import android.app.Activity;

import app.ad.splash.ActivityProvider;
import com.fensadex.analytics.AnalyticsManager;

/** Reports an event of the screen the user is on: hands on to the analytics manager. */
public final class Analytics {
    public static void report(Activity activity, String key) {
        AnalyticsManager.getInstance().event(activity != null ? activity : ActivityProvider.getInstance().getContext(), key);
    }
}
