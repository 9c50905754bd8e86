package app.platform.core.common.event;

import com.midavio.AnalyticsReporter;

// Reports a screen event by name to the analytics.
public final class ScreenEvents {
    public static void track(String event) {
        AnalyticsReporter.trackEvent(event);
    }
}
