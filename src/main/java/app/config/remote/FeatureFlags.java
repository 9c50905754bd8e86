package app.config.remote;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.launcher.LauncherActivity;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;

// Process-wide switches: the game activity that deep links target, its orientation,
// the stored referrer tags and the gate that the update check releases.
public final class FeatureFlags {
    private static final FeatureFlags INSTANCE = new FeatureFlags();
    private static final Flag FLAGS = new Flag();
    private String targetActivityName = LauncherActivity.class.getName();
    private Activity activity;
    private boolean enabled;

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    public static FeatureFlags getConfig() {
        return INSTANCE;
    }

    public static Flag getFlags() {
        return FLAGS;
    }

    // Takes a released splash container out of the view tree.
    public static void removeFromParent(View container) {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
        this.targetActivityName = activity.getClass().getName();
    }

    public String getTargetActivityName() {
        return targetActivityName;
    }

    // 0 in landscape, 1 in portrait.
    public int getOrientation() {
        Activity current = activity != null ? activity : ActivityProvider.getActivity();
        if (current == null) {
            return 1;
        }
        return current.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Reads the referrer tag stored under the key.
    public String getReferrerTag(String key) {
        return MmkvStore.getString(key, "");
    }

    public static final class Flag {
        private volatile boolean value;

        public void setValue(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }
}
