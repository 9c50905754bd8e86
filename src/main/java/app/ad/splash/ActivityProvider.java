/*
 * Keeps the application and the latest activity in static fields that every caller shares. Once
 * applicationOnCreate registers the lifecycle callbacks, those fields are updated from them;
 * applicationAttachBaseContext only stores the application. Before that, or after the tracked
 * activity is destroyed, the activity getters return null and getSlot returns 0.
 */
package app.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

// Holder of the running application and of the current (last created or resumed) and top (last created) activity.
// The SDK lifecycle hub app.core.sdk.ad.splash.AppLifecycleDispatcher hands it the application; from then on
// it follows the application's activities itself.
public class ActivityProvider implements Application.ActivityLifecycleCallbacks {
    private static final ActivityProvider INSTANCE = new ActivityProvider();
    /**
     * Static, so the single instance and the static getActivity read the same values.
     */
    private static Application application;
    /**
     * Every setter writes this field and topActivity together, and destroy clears both on the same
     * match, so in this class they always hold the same activity.
     */
    private static Activity currentActivity;
    private static Activity topActivity;
    private String appKey;
    private boolean debugMode;

    public static ActivityProvider getInstance() {
        return INSTANCE;
    }

    public static ActivityProvider get() {
        return INSTANCE;
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public void applicationOnCreate(Application app) {
        application = app;
        // Without this registration, the callbacks below never run and the activity fields change
        // only through setActivity or the activityOn methods.
        app.registerActivityLifecycleCallbacks(this);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
        topActivity = activity;
    }

    public void init() {
    }

    public void activityOnCreate(Activity activity) {
        currentActivity = activity;
        topActivity = activity;
    }

    public void activityOnResume(Activity activity) {
        currentActivity = activity;
        topActivity = activity;
    }

    public void activityOnPause(Activity activity) {
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    // The current activity, else the top one.
    public static Activity getActivity() {
        // Static, so it can be called without the instance; it returns null when no activity is
        // tracked.
        return currentActivity != null ? currentActivity : topActivity;
    }

    // The task of the current activity: the slot of the shared view pool.
    public int getSlot() {
        Activity activity = getActivity();
        // Uses the task id, so two activities in one task share a slot; with no activity, the slot
        // is 0.
        return activity == null ? 0 : activity.getTaskId();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityOnCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares references, so destroying an activity other than the one held leaves the fields
        // as they are.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
