/*
 * Exposes ActivityProvider's top and current activity and lets a caller wait until an activity is
 * in front. setStateListener answers right away through a main-thread post if a current activity
 * is known. Otherwise it registers lifecycle callbacks on the application, answers on the first
 * resume of any activity, and unregisters.
 */
package app.sdk.common.context.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MainHandler;

// The top and current activity as ActivityProvider holds them, and a listener told once an activity
// of the app is in front.
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Receives a result code. The shown code passes 0 on both paths.
     */
    public interface StateListener {
        void onComplete(int resultCode);
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return ActivityProvider.getInstance().getTopActivity();
    }

    public Activity getCurrentActivity() {
        return ActivityProvider.getInstance().getCurrentActivity();
    }

    /**
     * Each call makes its own registration, so two calls made before any resume each get their own
     * callback.
     */
    public void setStateListener(final StateListener listener) {
        if (getCurrentActivity() != null) {
            // Posting instead of calling directly means the listener always runs later, after
            // setStateListener has returned.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(0);
                }
            });
            return;
        }
        final Application application = ActivityProvider.getInstance().getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering before notifying makes this a one-shot callback: later resumes do
                // not call the listener again.
                application.unregisterActivityLifecycleCallbacks(this);
                listener.onComplete(0);
            }

            // The remaining lifecycle methods are empty because only the first resume matters
            // here.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
            }
        });
    }
}
