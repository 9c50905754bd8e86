package com.ex.wtdr.mi;

import android.content.Context;

import app.asset.loader.SpUtils;
import app.core.sdk.ad.splash.AppLifecycleDispatcher;

// Robolectric builds one application per test in one JVM, where a device builds one per process:
// this clears the hub's once-per-process guards first, so that each test starts the app afresh.
public class TestGameApplication extends GameApplication {
    @Override
    protected void attachBaseContext(Context base) {
        AppLifecycleDispatcher.baseContextAttached = false;
        AppLifecycleDispatcher.applicationCreated = false;
        AppLifecycleDispatcher.initialized = false;
        AppLifecycleDispatcher.currentActivity = null;
        SpUtils.preferences = null;
        super.attachBaseContext(base);
    }
}
