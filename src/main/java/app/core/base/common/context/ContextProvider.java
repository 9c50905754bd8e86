/*
 * A singleton whose getContext asks ActivityProvider on every call; it keeps no reference of its
 * own and returns whatever that holder has at that moment.
 */
package app.core.base.common.context;

import android.content.Context;

import app.ad.splash.ActivityProvider;

// The application context, as app.ad.splash.ActivityProvider holds it.
public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ActivityProvider.getInstance().getContext();
    }
}
