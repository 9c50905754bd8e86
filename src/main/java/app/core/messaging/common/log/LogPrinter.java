/*
 * Turns a message and an optional throwable into one android.util.Log entry at the given priority.
 * printList sends each string of a list through the same path at debug level under a fixed tag.
 */
package app.core.messaging.common.log;

import android.util.Log;

import java.util.List;

// The log sink behind app.asset.loader.LogUtils: writes each line to android.util.Log.
public final class LogPrinter {
    private static final LogPrinter INSTANCE = new LogPrinter();

    public static LogPrinter getInstance() {
        return INSTANCE;
    }

    public void print(int priority, String tag, String msg, Throwable tr) {
        // String.valueOf turns a null message or tag into the text null, so a null still prints.
        String text = String.valueOf(msg);
        if (tr != null) {
            // The stack trace is appended after a newline, so one call logs message and trace
            // together.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, String.valueOf(tag), text);
    }

    public void printList(List<String> list) {
        if (list == null) {
            return;
        }
        for (String line : list) {
            print(Log.DEBUG, "LogPrinter", line, null);
        }
    }
}
