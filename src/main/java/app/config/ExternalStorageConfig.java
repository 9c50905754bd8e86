package app.config;

import app.ad.splash.ActivityProvider;

// Prepares the app's directory on external storage.
public final class ExternalStorageConfig {
    public static void start() {
        ActivityProvider.getInstance().getContext().getExternalFilesDir(null);
    }
}
