package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds an OAID service and waits (off the main thread) for its binder.
 */
class OaidConnection implements ServiceConnection {
    private static final long TIMEOUT_SECONDS = 5;
    private final CountDownLatch connected = new CountDownLatch(1);
    private volatile IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** Binds the service of the action in the package; null when it can't be bound in time. */
    IBinder bind(Context context, String action, String packageName) throws InterruptedException {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        connected.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return binder;
    }
}
