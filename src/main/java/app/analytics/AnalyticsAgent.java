package app.analytics;

import sdk.platform.plugin.AnalyticsPlugin;

// The analytics plugin type under this package's name: plugins that extend it are loaded by
// com.fensadex.analytics.AnalyticsManager.
public abstract class AnalyticsAgent extends AnalyticsPlugin {
}
