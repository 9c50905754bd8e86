/*
 * Lazily starts one named HandlerThread and posts runnables to its Looper. Tasks posted here run
 * one at a time in post order on that single background thread.
 */
package com.xiaomi.onetrack.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

public class ThreadHandler {

    private static Handler handler;
    private static String threadName = StringDecoder2.limit(new byte[]{}, 144);
    private static final String TAG = StringDecoder.limit(new byte[]{}, 194);

    public static void post(Runnable runnable) {
        // Logs the id of the posting thread on every call, which is not necessarily the handler
        // thread.
        Log.d(StringDecoder2.limit(new byte[]{}, 5), StringDecoder.limit(new byte[]{}, 66) + Thread.currentThread().getId());
        ensureStarted();
        handler.post(runnable);
    }

    /**
     * The first check skips the lock once started. The second, inside the lock, stops two racing
     * callers from each starting a thread.
     */
    public static void ensureStarted() {
        if (handler == null) {
            synchronized (ThreadHandler.class) {
                if (handler == null) {
                    Log.d(StringDecoder2.limit(new byte[]{}, 44), StringDecoder2.limit(new byte[]{}, 56) + Thread.currentThread().getId());
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    // getLooper blocks until the new thread has prepared its Looper, so the
                    // Handler is never built on a null Looper.
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }
}
