/*
 * Runs posted tasks one after another on a single background HandlerThread that is created when
 * the first task is posted.
 */
package com.xiaomi.onetrack.storage.async;

import android.os.Handler;
import android.os.HandlerThread;

import obfuscation.strings.text.decode.impl.StringDecoder2;
import obfuscation.strings.text.decode.impl.EmptyMarker;

public class BackgroundHandler {

    private static String threadName = StringDecoder2.decode(new byte[]{}, 247);
    private static final String TAG = EmptyMarker.decode(new byte[]{}, 111);
    private static Handler handler;

    /**
     * The null check is repeated inside the class lock, so two threads that race here start only
     * one thread and handler.
     */
    private static void ensureHandlerThread() {
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    /**
     * Tasks run in the order they were posted.
     */
    public static void post(Runnable runnable) {
        ensureHandlerThread();
        handler.post(runnable);
    }
}
