package com.ex.wtdr.mi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.app.init.AppInitModule;
import com.lifecycle.app.ApplicationModule;
import com.tencent.tinker.loader.app.TinkerApplication;

import app.asset.loader.LogUtils;
import app.asset.loader.RunTimer;
import app.asset.loader.SpUtils;
import app.asset.loader.TimeSync;
import app.core.sdk.ad.splash.AppLifecycleDispatcher;
import app.core.sdk.ad.splash.SdkConfig;

// The app's start: hands the application's attach and create on to the SDK lifecycle hub and the
// app modules, then starts the parts that the running code reads.
public class GameApplication extends TinkerApplication implements Configuration.Provider {
    public static final String TAG = "GameApplication";
    public static final String APP_KEY = "wtdr";
    public final ApplicationModule[] modules = {new AppInitModule()};

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            AppLifecycleDispatcher.attachApplication(this, base);
        } catch (RuntimeException e) {
            // The hub's main-process check rests on hidden names and may fail; the rest of the start runs on.
            LogUtils.logDebugWithThrowable(TAG, "attachApplication", e);
        }
        for (ApplicationModule module : modules) {
            module.onAppAttach(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.xiaomi.onetrack.OneTrack.createInstance(this, new com.xiaomi.onetrack.Configuration.Builder().setAppId(APP_KEY).build());
        SpUtils.init(this);
        RunTimer.sharedInstance().init();
        TimeSync.getInstance().syncTime();
        try {
            AppLifecycleDispatcher.initApplication(this);
        } catch (RuntimeException e) {
            LogUtils.logDebugWithThrowable(TAG, "initApplication", e);
        }
        for (ApplicationModule module : modules) {
            module.onAppCreate(this);
        }
        AppLifecycleDispatcher.initWithConfig(this, new SdkConfig(APP_KEY, true));
    }

    // WorkManager (the download worker) starts on first use with the default set-up.
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
