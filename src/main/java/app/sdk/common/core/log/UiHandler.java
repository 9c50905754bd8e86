package app.sdk.common.core.log;

import app.asset.loader.MainHandler;

// Runs code on the main thread after a delay.
public class UiHandler {
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MainHandler.postDelayed2(runnable, delayMillis);
    }
}
