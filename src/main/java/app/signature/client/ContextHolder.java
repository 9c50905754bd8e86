package app.signature.client;

import android.content.Context;

import app.ad.splash.ActivityProvider;

// The app's context for the handlers: hands on to ActivityProvider.
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return ActivityProvider.getInstance().getContext();
    }
}
