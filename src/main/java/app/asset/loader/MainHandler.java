/*
 * Runs code on the main thread through one lazily created Handler bound to the main looper. post,
 * post2 and postDelayed2 queue runnables on it, so each runs after the caller returns, never
 * inline.
 */
package app.asset.loader;

import android.os.Handler;
import android.os.Looper;

// Runs code on the main thread.
public final class MainHandler {
    private static Handler handler;

    /**
     * Synchronized so that threads asking at the same time share a single Handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void post2(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }
}
