/*
 * Forwards the pay channel's events, with or without parameters, to the AnalyticsManager
 * singleton; one eagerly built instance serves every caller and holds no state of its own.
 */
package com.fensadex.analytics;

import android.app.Activity;

import java.util.HashMap;

// The pay channel's events, handed on to AnalyticsManager.
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void event(Activity activity, String e) {
        AnalyticsManager.getInstance().event(activity, e);
    }

    public void event(Activity activity, String e, HashMap<String, String> params) {
        AnalyticsManager.getInstance().event(activity, e, params);
    }
}
