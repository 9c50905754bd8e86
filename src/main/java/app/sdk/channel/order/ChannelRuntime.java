/*
 * Reads channel settings from ConfigStore and offers two shutdown steps. One finishes the top
 * activity's task affinity, and the other posts a runnable to the main thread after a fixed delay.
 */
package app.sdk.channel.order;

import android.app.Activity;

import com.config.ConfigStore;

import app.asset.loader.MainHandler;
import app.sdk.common.context.tracker.ActivityTracker;

// The channel's settings and the app's shutdown: finish the activities, then run the last step.
public class ChannelRuntime {
    /**
     * Delay in milliseconds that postDelayed always uses.
     */
    public static final long SHUTDOWN_DELAY_MS = 500L;
    private static final ChannelRuntime INSTANCE = new ChannelRuntime();

    public static ChannelRuntime getInstance() {
        return INSTANCE;
    }

    public String getProperty(String key) {
        return ConfigStore.getConfigValue(key);
    }

    public void postDelayed(Runnable runnable) {
        MainHandler.postDelayed2(runnable, SHUTDOWN_DELAY_MS);
    }

    public void stopAll() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null) {
            // finishAffinity closes this activity and those below it in the same task with the
            // same affinity. Nothing happens when no top activity is tracked.
            activity.finishAffinity();
        }
    }
}
