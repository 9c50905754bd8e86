package app.asset.loader;

import android.util.Log;

import java.util.List;

import app.core.messaging.common.log.LogPrinter;

public class LogUtils {
    public static void logDebug(String str, String str2) {
        LogPrinter.getInstance().print(Log.DEBUG, str, str2, null);
    }

    public static void logDebugWithThrowable(String str, String str2, Throwable th){
        LogPrinter.getInstance().print(Log.DEBUG, str, str2, th);
    }

    public static void logDebugMessage(String str, String str2) {
        LogPrinter.getInstance().print(Log.DEBUG, str, str2, null);
    }

    public static void logList(List<String> list) {
        LogPrinter.getInstance().printList(list);
    }

    public static void logWarn(String str, String str2) {
        LogPrinter.getInstance().print(Log.WARN, str, str2, null);
    }

    public static void logDebugTagged(String str, String str2) {
        LogPrinter.getInstance().print(Log.DEBUG, str, str2, null);
    }

    public static void logError(String str, String str2) {
        LogPrinter.getInstance().print(Log.ERROR, str, str2, null);
    }
}
