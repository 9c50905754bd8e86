/*
 * Hands work to the main thread.
 */
package app.asset.loader;

import android.os.Looper;

// Hands work to the main thread.
public final class ThreadRunner {
    public static void post(Runnable runnable) {
        MainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Already on the main thread: the work runs inline. From any other thread it is queued on
        // MainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainHandler.post(runnable);
        }
    }
}
