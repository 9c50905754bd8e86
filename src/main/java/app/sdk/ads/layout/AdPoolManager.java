/*
 * Gives each key one full-size FrameLayout, added on top of the current activity's content view so
 * that ad views can be placed in it. The first call for a key builds the layout and caches it in
 * the map, and later calls for that key return the same layout.
 */
package app.sdk.ads.layout;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.ad.splash.ActivityProvider;

// Named layouts laid over the current activity's content, made on first use.
public class AdPoolManager {
    private static final AdPoolManager INSTANCE = new AdPoolManager();
    /**
     * Maps each key to the layout made for it. This class never removes an entry.
     */
    private final HashMap<String, FrameLayout> layouts = new HashMap<>();

    public static AdPoolManager getInstance() {
        return INSTANCE;
    }

    public FrameLayout getAdLayout(String key) {
        FrameLayout layout = layouts.get(key);
        if (layout != null) {
            return layout;
        }
        // With no current activity the call returns null and caches nothing, so a later call for
        // the same key tries again.
        Activity activity = ActivityProvider.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        layout = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // MATCH_PARENT on both axes makes the layout cover the whole content area, drawn above the
        // views added before it.
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layouts.put(key, layout);
        return layout;
    }
}
