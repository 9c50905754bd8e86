/*
 * Pluggable launch step: set up with a context and URL, started with an attempt limit and a
 * callback, then told the outcome.
 */
package app.launch.core.base.config.handler;

import android.content.Context;

import app.launch.core.base.config.callback.ConfigCallback;

public interface LaunchHandler {
    void init(Context context, String url);

    void start(int maxAttempts, ConfigCallback callback);

    void setStatus(boolean success, String data);
}
