package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.ThreadPool;

/**
 * Receives the store's broadcasts and reacts to them off the main thread.
 */
public class ActionHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ThreadPool.execute(new ConnectivityTask(this, intent));
    }
}
