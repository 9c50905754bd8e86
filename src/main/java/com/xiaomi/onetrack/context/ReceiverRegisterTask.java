/*
 * Captures a registrar and a context at construction, then passes that context to the registrar's
 * register call on whatever thread runs the task.
 */
package com.xiaomi.onetrack.context;

import android.content.Context;

/**
 * Registers the SDK's broadcast receiver off the main thread.
 */
public class ReceiverRegisterTask implements Runnable {
    private final ReceiverRegistrar registrar;
    private final Context context;

    public ReceiverRegisterTask(ReceiverRegistrar registrar, Context context) {
        this.registrar = registrar;
        this.context = context;
    }

    @Override
    public void run() {
        registrar.register(context);
    }
}
