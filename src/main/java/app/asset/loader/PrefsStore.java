/*
 * Keeps int and string settings in the SharedPreferences file "prefs_store". The file is reached
 * through ActivityProvider's context on each call, and an absent key yields the caller's default.
 */
package app.asset.loader;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.splash.ActivityProvider;

// The app's SharedPreferences file for plain settings (age level, upgrade flags).
public class PrefsStore {
    public static final String FILE_NAME = "prefs_store";

    public static SharedPreferences prefs() {
        return ActivityProvider.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    /**
     * apply makes the value readable at once and writes it to disk asynchronously.
     */
    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
