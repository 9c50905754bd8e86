package com.ex.wtdr.mi;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.util.Singleton;

import java.lang.reflect.Field;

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
        // A device has ActivityThread and the activity-manager cache set before the app starts, and
        // the service hot-plug hooks them; Robolectric leaves both empty. It also leaves the app's
        // process name empty when the manifest has application meta-data (WorkManager reads it).
        if (base.getApplicationInfo().processName == null) {
            base.getApplicationInfo().processName = base.getPackageName();
        }
        try {
            Field thread = Class.forName("android.app.ActivityThread").getDeclaredField("sCurrentActivityThread");
            thread.setAccessible(true);
            thread.set(null, ActivityThread.currentActivityThread());
            Field singleton = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            singleton.setAccessible(true);
            Field instance = Singleton.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(singleton.get(null), ActivityManager.getService());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
