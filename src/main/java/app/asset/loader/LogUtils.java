/*
 * Static wrappers that pass a tag, a message and an optional throwable to the shared LogPrinter at
 * a fixed Android log priority.
 */
package app.asset.loader;

import android.util.Log;

import java.util.List;

import app.core.messaging.common.log.LogPrinter;

public class LogUtils {
    public static void logDebug(String tag, String message) {
        LogPrinter.getInstance().print(Log.DEBUG, tag, message, null);
    }

    public static void logDebugWithThrowable(String tag, String message, Throwable throwable){
        LogPrinter.getInstance().print(Log.DEBUG, tag, message, throwable);
    }

    /**
     * Makes the same call as logDebug; logDebug, logDebugMessage and logDebugTagged are
     * interchangeable.
     */
    public static void logDebugMessage(String tag, String message) {
        LogPrinter.getInstance().print(Log.DEBUG, tag, message, null);
    }

    /**
     * Lists go to printList, which takes no tag or priority.
     */
    public static void logList(List<String> list) {
        LogPrinter.getInstance().printList(list);
    }

    public static void logWarn(String tag, String message) {
        LogPrinter.getInstance().print(Log.WARN, tag, message, null);
    }

    public static void logDebugTagged(String tag, String message) {
        LogPrinter.getInstance().print(Log.DEBUG, tag, message, null);
    }

    public static void logError(String tag, String message) {
        LogPrinter.getInstance().print(Log.ERROR, tag, message, null);
    }
}
