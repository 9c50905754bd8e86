package com.tencent.tinker.loader.hotplug;

import android.app.Application;
import android.os.Handler;

import com.tencent.tinker.loader.hotplug.handler.MHMessageHandlerForService;
import com.tencent.tinker.loader.hotplug.interceptor.HandlerMessageInterceptor;
import com.tencent.tinker.loader.hotplug.interceptor.HookAMSForServicePlugin;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

// Stand-in for the hot-patch loader's (Tinker) hot-plug start: the loader application calls
// install, which sets up the record of added components, hooks the activity manager and puts the
// create-service rewrite in front of ActivityThread's handler.
public final class ComponentHotplug {
    private static final String TAG = "Tinker.ComponentHotplug";

    private ComponentHotplug() {
    }

    public static void install(Application app) {
        IncrementComponentManager.init(app);
        try {
            HookAMSForServicePlugin.hookActivityManager(app);
            Object activityThread = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentActivityThread").invoke(null);
            Handler mH = (Handler) ShareReflectUtil.findField(activityThread, "mH").get(activityThread);
            new HandlerMessageInterceptor(mH, new MHMessageHandlerForService(app)).install();
        } catch (Exception e) {
            ShareTinkerLog.e(TAG, "install failed", e);
        }
    }
}
