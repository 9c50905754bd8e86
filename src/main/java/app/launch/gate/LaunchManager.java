package app.launch.gate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.launcher.LauncherActivity;

// Drives the launch from the deep-link screen: it opens the game's main screen with the link's data and extras.
public final class LaunchManager {
    private static final LaunchManager INSTANCE = new LaunchManager();
    public Activity launchingActivity;

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        this.launchingActivity = activity;
    }

    public void handleIntent(Activity activity, Uri data, Bundle extras) {
        Intent intent = new Intent(activity, LauncherActivity.class);
        intent.setData(data);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    // The launch goes on through handleIntent whatever the answer; there is nothing to redo here.
    public void onPermissionsResult(Activity activity) {
    }
}
