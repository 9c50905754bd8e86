/*
 * Same lazy single-thread pattern as ThreadHandler, but with a separate HandlerThread. Tasks
 * posted here queue apart from ThreadHandler's and run serially in post order.
 */
package com.xiaomi.onetrack.database;

import android.os.Handler;
import android.os.HandlerThread;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

public class WorkerHandler {

    private static Handler handler;

    private static String threadName = StringDecoder.limit(new byte[]{}, 102);

    private static final String TAG = StringDecoder2.limit(new byte[]{}, 48);

    /**
     * Checks once without the lock and again inside it, so at most one thread is started even when
     * first posts race.
     */
    private static void ensureStarted() {
        if (handler == null) {
            synchronized (WorkerHandler.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureStarted();
        handler.post(runnable);
    }
}
