package app.analytics.report;

// The Umeng reporting of app.core.analytics.report.StatsReporter under this package's name: its
// static methods hand on to that class.
public final class StatsReporter extends app.core.analytics.report.StatsReporter {
}
