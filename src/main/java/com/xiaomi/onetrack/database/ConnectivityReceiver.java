package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.ThreadPool;

/**
 * Retries the uploads when the network comes back, unless the start checks are still running.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final RetryHandler retryHandler;

    public ConnectivityReceiver(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RetryHandler.getRunning(retryHandler).get()) {
            ThreadPool.execute(new RetryTask(this));
        }
    }
}
