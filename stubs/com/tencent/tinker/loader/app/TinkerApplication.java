package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;

import com.tencent.tinker.loader.hotplug.ComponentHotplug;

// Stand-in for the hot-patch loader's Application base (Tinker): it loads no patch and only keeps
// the running application, which getInstance() hands out, and installs the service hot-plug.
public abstract class TinkerApplication extends Application {
    private static TinkerApplication instance;

    public static TinkerApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        ComponentHotplug.install(this);
    }
}
