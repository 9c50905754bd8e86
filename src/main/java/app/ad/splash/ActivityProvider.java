package app.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

// Holder of the running application and of the current (last resumed) and top (last created) activity.
// The SDK lifecycle hub app.core.sdk.ad.splash.AppLifecycleDispatcher feeds it.
public class ActivityProvider {
    private static final ActivityProvider INSTANCE = new ActivityProvider();
    private static Application application;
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
        return currentActivity != null ? currentActivity : topActivity;
    }

    // The task of the current activity: the slot of the shared view pool.
    public int getSlot() {
        Activity activity = getActivity();
        return activity == null ? 0 : activity.getTaskId();
    }
}
