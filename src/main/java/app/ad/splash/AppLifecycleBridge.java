/*
 * Static forwarding only: each method passes its arguments unchanged to one AppLifecycleDispatcher
 * method, and no state is kept.
 */
package app.ad.splash;

import android.app.Activity;
import android.content.Intent;

import app.core.sdk.ad.splash.AppLifecycleDispatcher;

// The SDK lifecycle hub under the name its activity callers use: each call hands on to AppLifecycleDispatcher.
public final class AppLifecycleBridge {
    public static void ignoreActivity(Activity activity) {
        AppLifecycleDispatcher.ignoreActivity(activity);
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        AppLifecycleDispatcher.dispatchNewIntent(activity, intent);
    }

    /**
     * Arguments reach dispatchActivityResult in the same order.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppLifecycleDispatcher.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Reports the activity to the dispatcher as started.
     */
    public static void onHookNoop(Activity activity) {
        AppLifecycleDispatcher.handleActivityStarted(activity);
    }

    /**
     * Reports the activity to the dispatcher as stopped.
     */
    public static void onHookPlaceholder(Activity activity) {
        AppLifecycleDispatcher.handleActivityStopped(activity);
    }
}
