package com.tencent.tinker.loader.hotplug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tinker.loader.hotplug.service.ServiceManager;

// Stand-in for the hot-patch loader's (Tinker) stub services that the manifest declares. When the
// system creates a stub itself (the create message was not rewritten), the stub builds the added
// service through ServiceManager from the intent the hook wrote, and hands the calls on to it.
public class ServiceStubs {
    public static class Stub extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Service target = ServiceManager.getInstance().createService(intent);
            return target == null ? START_NOT_STICKY : target.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            Service target = ServiceManager.getInstance().createService(intent);
            return target == null ? null : target.onBind(intent);
        }
    }

    public static class Stub0 extends Stub {
    }

    public static class Stub1 extends Stub {
    }

    public static class Stub2 extends Stub {
    }
}
