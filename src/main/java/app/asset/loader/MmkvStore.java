/*
 * Each call looks up the SharedPreferences file "mmkv_store" again through ActivityProvider's
 * context, so ActivityProvider must hold a context before the first use. Getters return the
 * caller's default for an absent key. Setters write with apply: the new value is visible to reads
 * in this process at once and is saved to disk in the background, with no failure reported.
 */
package app.asset.loader;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.splash.ActivityProvider;

// Process-wide key-value store. MMKV's native library can't load here, so it keeps its values
// in one SharedPreferences file of the running application.
public final class MmkvStore {
    public static final String FILE_NAME = "mmkv_store";

    /**
     * Resolved on every call rather than cached, so the file follows whatever context
     * ActivityProvider gives at that moment.
     */
    public static SharedPreferences prefs() {
        return ActivityProvider.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
