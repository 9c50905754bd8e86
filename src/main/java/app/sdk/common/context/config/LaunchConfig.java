/*
 * Finds the class name of the activity targeted by the package manager's launch intent for this
 * app's own package.
 */
package app.sdk.common.context.config;

import android.content.Context;
import android.content.Intent;

import app.ad.splash.ActivityProvider;

// The game's main activity: the one the package launches.
public class LaunchConfig {
    private static final LaunchConfig INSTANCE = new LaunchConfig();

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }

    public String getMainActivityName() {
        Context context = ActivityProvider.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Returns null when the package has no launch intent or the intent names no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
