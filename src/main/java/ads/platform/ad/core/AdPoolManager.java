package ads.platform.ad.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.splash.ActivityProvider;

/** Named ad containers over the current activity's content. */
public class AdPoolManager {
    private static AdPoolManager instance;

    public static synchronized AdPoolManager getInstance() {
        if (instance == null) {
            instance = new AdPoolManager();
        }
        return instance;
    }

    public ViewGroup getPool(String name) {
        Activity activity = ActivityProvider.getInstance().getActivity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View pool = content.findViewWithTag(name);
        if (pool == null) {
            pool = new FrameLayout(activity);
            pool.setTag(name);
            content.addView(pool, new FrameLayout.LayoutParams(-1, -1));
        }
        return (ViewGroup) pool;
    }
}
