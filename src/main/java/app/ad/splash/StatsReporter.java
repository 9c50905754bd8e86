package app.ad.splash;

import java.util.HashMap;
import java.util.Map;

// The Umeng reporting of app.core.analytics.report.StatsReporter under this package's name, with
// its event forms by name and with text parameters, and the launch mode the deep-link screen sets.
public class StatsReporter extends app.core.analytics.report.StatsReporter {
    public static int mode;

    public static void setMode(int value) {
        mode = value;
    }

    public static void trackEvent(String name) {
        sendEvent(name, null);
    }

    public static void logEvent(String name) {
        sendEvent(name, null);
    }

    public static void logEventWithParams(String name, Map<String, String> params) {
        sendEvent(name, new HashMap<String, Object>(params));
    }
}
