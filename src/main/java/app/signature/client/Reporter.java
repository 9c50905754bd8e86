package app.signature.client;

import app.ad.splash.StatsReporter;

// Reports a text of the signature client as an event of the app's statistics.
public final class Reporter {
    public static void report(String text) {
        StatsReporter.trackEvent(text);
    }
}
