package game.core.base.lifecycle;

import android.app.Activity;
import android.os.Process;

import app.ad.splash.ActivityProvider;

// The game's own life: it is on while one of its activities is in front; leaving finishes the
// activities and ends the process.
public class GameLifecycle {
    public static boolean isActive() {
        Activity activity = ActivityProvider.getInstance().getCurrentActivity();
        return activity != null && !activity.isFinishing();
    }

    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
