/*
 * Routes application and activity lifecycle events to a set of optional trackers held as static
 * fields of ConfigChangeListener, and to the ActivityProvider singleton. The expected order is
 * attachApplication from attachBaseContext, then initApplication from onCreate, which reads a
 * filter list from an asset and registers activity callbacks, then initWithConfig once a config is
 * available. Until initWithConfig sets initialized, activity events are not dispatched. The last
 * resumed activity is kept in currentActivity and replayed as created and resumed at the end of
 * initWithConfig. Each tracker call sits behind its own null check, so any tracker may be absent.
 */
package app.core.sdk.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.midavio.AnalyticsReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.sdk.base.config.AppKeyManager;
import app.core.sdk.base.registry.ConfigChangeListener;
import app.core.sdk.base.registry.SdkEnvironment;
import app.core.sdk.base.registry.callback.OnFinishListener;
import app.asset.loader.AssetFileUtils;
import app.asset.loader.LogUtils;
import app.asset.loader.ProcessUtil;
import app.strings.codec.internal.decode.StringDecoder;
import app.strings.codec.internal.decode.StringDecoder2;

public final class AppLifecycleDispatcher {

    /**
     * Set by attachApplication so repeated calls return early; nothing in this class resets it.
     */
    public static boolean baseContextAttached;
    /**
     * Set once by initWithConfig; the created, resumed, paused and destroyed handlers dispatch
     * nothing while it is false.
     */
    public static boolean initialized;
    /**
     * Config passed to initWithConfig; launchSdk calls the page tracker's onLoad only when this is
     * non-null and enabled.
     */
    public static SdkConfig config;
    // Activity resumed before initialization; replayed once the config arrives
    public static Activity currentActivity;
    /**
     * Entries read from the config asset by loadRemoteConfig. It stays null when the asset lacks
     * the check key or fails to parse, and then shouldHandleActivity accepts every activity.
     */
    public static JSONArray filterList;
    /**
     * Guard that makes initApplication run its body once per process.
     */
    public static boolean applicationCreated;

    /**
     * Logs a debug line and asks the analytics reporter to make sure it is initialized.
     */
    public static void notifyAppLaunched(Context context) {
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 205));
        AnalyticsReporter.ensureInitialized();
    }

    public static void ignoreActivity(Activity activity) {
    }

    public static void handleActivityStarted(Activity activity) {
    }

    public static void handleActivityStopped(Activity activity) {
    }

    /**
     * Parses a JSON asset and, when the object has the check key, stores the array found under a
     * second key as filterList. A JSONException from parsing or from the array lookup is printed
     * and leaves filterList as it was.
     */
    public static void loadRemoteConfig(Context context) {
        String configAssetName = StringDecoder.decode(new byte[]{}, 232);
        String jsonStr = AssetFileUtils.readAsset(configAssetName, context);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String checkKey = StringDecoder2.decode(new byte[]{}, 251);
            if (obj.has(checkKey)) {
                String listKey = StringDecoder.decode(new byte[]{}, 231);
                filterList = obj.getJSONArray(listKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns false when the class name and a filter entry contain one another
    public static boolean shouldHandleActivity(String localClassName) {
        String prefix = StringDecoder2.decode(new byte[]{}, 22);
        String msg = prefix + localClassName;
        String tag = StringDecoder.decode(new byte[]{}, 17);
        LogUtils.logDebugMessage(tag, msg);
        // An empty name or a missing list skips the loop and accepts the activity.
        if (!TextUtils.isEmpty(localClassName) && filterList != null) {
            for (int i = 0; i < filterList.length(); i++) {
                try {
                    // Lowercasing is repeated for each entry but gives the same result each time;
                    // the lowercased name is also what the final log line shows.
                    localClassName = localClassName.toLowerCase();
                    String filterItem = filterList.getString(i).toLowerCase();
                    // Empty entries are skipped because every string contains the empty string, so
                    // a single empty entry would otherwise reject every activity.
                    if (TextUtils.isEmpty(filterItem)) {
                        continue;
                    }
                    // Matching ignores case and works both ways. With entry "splash", the name
                    // "ui.SplashActivity" becomes "ui.splashactivity", which contains it, so false
                    // is returned. A short name such as "main" would also match an entry
                    // "mainactivity".
                    if (localClassName.contains(filterItem) || filterItem.contains(localClassName)) {
                        String tag2 = StringDecoder2.decode(new byte[]{}, 53);
                        String msg2 = StringDecoder2.decode(new byte[]{}, 248) + localClassName;
                        LogUtils.logDebugMessage(tag2, msg2);
                        return false;
                    }
                } catch (JSONException e) {
                    // An entry that fails to read is printed and skipped, and the loop moves on to
                    // the next one.
                    e.printStackTrace();
                }
            }
        }
        String listMsg = StringDecoder.decode(new byte[]{}, 188) + localClassName;
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 183), listMsg);
        return true;
    }

    public static void initApplication(Application application) {
        // Returns early on repeat calls, so trackers receive onAppCreate and the callbacks below
        // are registered only once.
        if (applicationCreated) {
            return;
        }
        applicationCreated = true;
        String depTag = StringDecoder.decode(new byte[]{}, 162) + application;
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 133), depTag);
        ActivityProvider.getInstance().applicationOnCreate(application);
        if (ConfigChangeListener.activityTracker != null) {
            ConfigChangeListener.activityTracker.onAppCreate(application);
        }
        if (ConfigChangeListener.pageTracker != null) {
            ConfigChangeListener.pageTracker.onAppCreate(application);
        }
        if (ConfigChangeListener.adTracker != null) {
            ConfigChangeListener.adTracker.onAppCreate(application);
        }
        // The start state is set only in the main process; attachApplication sets it with a
        // different value.
        if (ProcessUtil.isMainProcess(application)) {
            SdkStartState.setEnabled(0x1);
        }
        if (ConfigChangeListener.sessionTracker != null) {
            ConfigChangeListener.sessionTracker.onAppCreate(application);
        }
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onAppCreate(application);
        }
        if (ConfigChangeListener.crashTracker != null) {
            ConfigChangeListener.crashTracker.onAppCreate(application);
        }
        // The splash timer receives onAppCreate last, after the session, network and crash
        // trackers.
        if (ConfigChangeListener.splashTimer != null) {
            ConfigChangeListener.splashTimer.onAppCreate(application);
        }
        // The filter list is loaded before the callbacks are registered, so the first activity
        // callback already uses it.
        loadRemoteConfig(application);

        // Only created, resumed, paused and destroyed are forwarded; the other callbacks do
        // nothing.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                handleActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                handleActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                handleActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                handleActivityDestroyed(activity);
            }
        });
    }

    public static void attachApplication(Application application, Context context) {
        if (baseContextAttached) {
            return;
        }
        baseContextAttached = true;
        // MultiDex is installed before any other call, so classes in secondary dex files can be
        // loaded by the calls that follow.
        MultiDex.install(context);
        ActivityProvider.getInstance().applicationAttachBaseContext(application, context);

        SdkEnvironment.instance.initApplication(application);
        // notifyReady runs right after environment setup, so each present tracker gets onStart
        // before its onAttach.
        notifyReady();
        if (ConfigChangeListener.activityTracker != null) {
            ConfigChangeListener.activityTracker.onAttach(application, context);
        }
        if (ConfigChangeListener.pageTracker != null) {
            ConfigChangeListener.pageTracker.onAttach(application, context);
        }
        if (ConfigChangeListener.adTracker != null) {
            ConfigChangeListener.adTracker.onAttach(application, context);
        }
        // The session tracker is attached and the start state is set only in the main process; the
        // other trackers are attached in every process.
        if (ProcessUtil.isMainProcess(application)) {
            if (ConfigChangeListener.sessionTracker != null) {
                ConfigChangeListener.sessionTracker.onAttach(application, context);
            }
            SdkStartState.setEnabled(0x0);
        }
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onAttach(application, context);
        }
        if (ConfigChangeListener.crashTracker != null) {
            ConfigChangeListener.crashTracker.onAttach(application, context);
        }
    }

    /**
     * Turns on debug mode in ActivityProvider and reports the launch. The page tracker gets onLoad
     * only when the config is present and enabled, while the ad tracker gets it regardless.
     */
    public static void launchSdk(Context context) {
        ActivityProvider.getInstance().setDebugMode(true);
        notifyAppLaunched(context);
        if (config != null && config.isEnabled()) {
            if (ConfigChangeListener.pageTracker != null) {
                ConfigChangeListener.pageTracker.onLoad(context);
            }
        }
        if (ConfigChangeListener.adTracker != null) {
            ConfigChangeListener.adTracker.onLoad(context);
        }
    }

    /**
     * Called from the splash timer's finish callback; it does exactly what launchSdk does.
     */
    public static void initSdk(Context context) {
        launchSdk(context);
    }

    /**
     * Sends onStart to each present tracker except the splash timer.
     */
    public static void notifyReady() {
        if (ConfigChangeListener.activityTracker != null) {
            ConfigChangeListener.activityTracker.onStart();
        }
        if (ConfigChangeListener.pageTracker != null) {
            ConfigChangeListener.pageTracker.onStart();
        }
        if (ConfigChangeListener.adTracker != null) {
            ConfigChangeListener.adTracker.onStart();
        }
        if (ConfigChangeListener.sessionTracker != null) {
            ConfigChangeListener.sessionTracker.onStart();
        }
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onStart();
        }
        if (ConfigChangeListener.configTracker != null) {
            ConfigChangeListener.configTracker.onStart();
        }
        if (ConfigChangeListener.crashTracker != null) {
            ConfigChangeListener.crashTracker.onStart();
        }
    }

    /**
     * Runs once. It stores the config, marks the dispatcher initialized and passes the app key to
     * AppKeyManager and ActivityProvider. It then loads the trackers and replays any pending
     * activity. initialized is set before the replay so that handleActivityResumed dispatches the
     * activity instead of storing it again.
     */
    public static void initWithConfig(Context context, @NonNull SdkConfig config) {
        if (initialized) {
            return;
        }
        AppLifecycleDispatcher.config = config;
        initialized = true;
        if (config != null) {
            AppKeyManager.getInstance().setAppKey(config.getAppKey());
        }
        ActivityProvider.getInstance().setAppKey(config.getAppKey());
        // A pending activity is handed to the provider before its init call.
        if (currentActivity != null) {
            ActivityProvider.getInstance().setActivity(currentActivity);
        }
        ActivityProvider.getInstance().init();

        if (ConfigChangeListener.activityTracker != null) {
            ConfigChangeListener.activityTracker.onLoad(context);
        }
        // With a splash timer the SDK launch waits until the timer finishes
        if (ConfigChangeListener.splashTimer != null) {
            // The callback runs initSdk, so the launch happens when the timer reports that it has
            // finished, not during this call.
            ConfigChangeListener.splashTimer.setFinishCallback(new OnFinishListener() {
                @Override
                public void onFinish() {
                    AppLifecycleDispatcher.initSdk(context);
                }
            });
            ConfigChangeListener.splashTimer.onLoad(context);
        } else {
            launchSdk(context);
        }
        if (ConfigChangeListener.sessionTracker != null) {
            ConfigChangeListener.sessionTracker.onLoad(context);
        }
        if (ConfigChangeListener.configTracker != null) {
            ConfigChangeListener.configTracker.onLoad(context);
        }
        if (ConfigChangeListener.crashTracker != null) {
            ConfigChangeListener.crashTracker.onLoad(context);
        }
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onLoad(context);
        }

        // Replays the stored activity through the filter and both handlers, then clears it so it
        // is neither replayed again nor kept alive.
        if (currentActivity != null) {
            handleActivityCreated(currentActivity);
            handleActivityResumed(currentActivity);
            currentActivity = null;
        }
    }

    /**
     * Only the network tracker receives new intents, and the activity argument is not passed on.
     */
    public static void dispatchNewIntent(Activity activity, Intent intent) {
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onNewIntent(intent);
        }
    }

    /**
     * Activity results go only to the network and session trackers.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ConfigChangeListener.networkTracker != null) {
            ConfigChangeListener.networkTracker.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (ConfigChangeListener.sessionTracker != null) {
            ConfigChangeListener.sessionTracker.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void handleActivityResumed(Activity activity) {
        // Before initialization it only remembers the activity, overwriting any earlier one, so
        // just the latest resumed activity is replayed. A filtered activity is stored too, and the
        // filter is applied at replay time.
        if (!initialized) {
            currentActivity = activity;
            return;
        }
        if (initialized && activity != null && shouldHandleActivity(activity.getLocalClassName())) {
            // The provider is notified before the trackers, which are called in the same order as
            // in the other handlers.
            ActivityProvider.getInstance().activityOnResume(activity);
            if (ConfigChangeListener.activityTracker != null) {
                ConfigChangeListener.activityTracker.onResume(activity);
            }
            if (ConfigChangeListener.pageTracker != null) {
                ConfigChangeListener.pageTracker.onResume(activity);
            }
            if (ConfigChangeListener.adTracker != null) {
                ConfigChangeListener.adTracker.onResume(activity);
            }
            if (ConfigChangeListener.sessionTracker != null) {
                ConfigChangeListener.sessionTracker.onResume(activity);
            }
            if (ConfigChangeListener.networkTracker != null) {
                ConfigChangeListener.networkTracker.onResume(activity);
            }
            if (ConfigChangeListener.configTracker != null) {
                ConfigChangeListener.configTracker.onResume(activity);
            }
            if (ConfigChangeListener.crashTracker != null) {
                ConfigChangeListener.crashTracker.onResume(activity);
            }
        }
    }

    public static void handleActivityPaused(Activity activity) {
        // Pauses that arrive before initialization are dropped, not queued.
        if (initialized && activity != null && shouldHandleActivity(activity.getLocalClassName())) {
            ActivityProvider.getInstance().activityOnPause(activity);
            if (ConfigChangeListener.activityTracker != null) {
                ConfigChangeListener.activityTracker.onPause(activity);
            }
            if (ConfigChangeListener.pageTracker != null) {
                ConfigChangeListener.pageTracker.onPause(activity);
            }
            if (ConfigChangeListener.adTracker != null) {
                ConfigChangeListener.adTracker.onPause(activity);
            }
            if (ConfigChangeListener.sessionTracker != null) {
                ConfigChangeListener.sessionTracker.onPause(activity);
            }
            if (ConfigChangeListener.networkTracker != null) {
                ConfigChangeListener.networkTracker.onPause(activity);
            }
            if (ConfigChangeListener.configTracker != null) {
                ConfigChangeListener.configTracker.onPause(activity);
            }
            if (ConfigChangeListener.crashTracker != null) {
                ConfigChangeListener.crashTracker.onPause(activity);
            }
        }
    }

    public static void handleActivityCreated(Activity activity) {
        // Before initialization, creation reaches the trackers only through the replay in
        // initWithConfig, which pairs it with a resume.
        if (initialized && activity != null && shouldHandleActivity(activity.getLocalClassName())) {
            ActivityProvider.getInstance().activityOnCreate(activity);
            if (ConfigChangeListener.activityTracker != null) {
                ConfigChangeListener.activityTracker.onCreate(activity);
            }
            if (ConfigChangeListener.pageTracker != null) {
                ConfigChangeListener.pageTracker.onCreate(activity);
            }
            if (ConfigChangeListener.adTracker != null) {
                ConfigChangeListener.adTracker.onCreate(activity);
            }
            if (ConfigChangeListener.sessionTracker != null) {
                ConfigChangeListener.sessionTracker.onCreate(activity);
            }
            if (ConfigChangeListener.networkTracker != null) {
                ConfigChangeListener.networkTracker.onCreate(activity);
            }
            if (ConfigChangeListener.configTracker != null) {
                ConfigChangeListener.configTracker.onCreate(activity);
            }
            if (ConfigChangeListener.crashTracker != null) {
                ConfigChangeListener.crashTracker.onCreate(activity);
            }
        }
    }

    public static void handleActivityDestroyed(Activity activity) {
        // currentActivity is cleared first, whether or not initialization has happened or the
        // activity is filtered, so a destroyed activity is never replayed later.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        // Only the activity and page trackers receive onDestroy, and ActivityProvider is not told.
        if (initialized && activity != null && shouldHandleActivity(activity.getLocalClassName())) {
            if (ConfigChangeListener.activityTracker != null) {
                ConfigChangeListener.activityTracker.onDestroy(activity);
            }
            if (ConfigChangeListener.pageTracker != null) {
                ConfigChangeListener.pageTracker.onDestroy(activity);
            }
        }
    }
}
