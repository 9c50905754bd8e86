package app.platform.core.common.event;

import com.midavio.AnalyticsReporter;

// Reports a screen event by name to the analytics.
public final class AdController {
    public static void track(String event) {
        AnalyticsReporter.trackEvent(event);
    }
}
