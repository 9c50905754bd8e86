// Stand-in for an internal of the ad-mediation SDK, which this slice cannot hold; the SDK files copied
// into the app lean on it.
// A store of strings in the app's SharedPreferences file of the given name.
package com.xiaomi.ad.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class i {
    private final SharedPreferences preferences;

    public i(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void b(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
