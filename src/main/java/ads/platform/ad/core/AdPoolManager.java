/*
 * A lazily created singleton; getPool looks up a named container in
 * app.sdk.ads.layout.AdPoolManager on each call and caches nothing here.
 */
package ads.platform.ad.core;

import android.view.ViewGroup;

/** The named ad containers of app.sdk.ads.layout.AdPoolManager under another name. */
public class AdPoolManager {
    private static AdPoolManager instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AdPoolManager getInstance() {
        if (instance == null) {
            instance = new AdPoolManager();
        }
        return instance;
    }

    public ViewGroup getPool(String name) {
        return app.sdk.ads.layout.AdPoolManager.getInstance().getAdLayout(name);
    }
}
