package ad.overlay.support.util.device;

import app.asset.loader.LogUtils;

/** The app's log in Log form: hands on to LogUtils. */
public final class Logger {
    public static void d(String tag, String message) {
        LogUtils.logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.logDebugMessage(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        LogUtils.logDebugWithThrowable(tag, message, error);
    }
}
