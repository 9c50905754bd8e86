/*
 * Static logging wrappers over android.util.Log. Each tag gets the "OneTrack-" prefix and each
 * message goes through String.valueOf, so a null message logs as "null". The short names (d, log,
 * logDebug, i, w, logWarn, e) only forward to debug, info, warn or error. The five flags are
 * public mutable statics, and no logging method here reads them, so every call logs whatever their
 * values are.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

/**
 * Logging facade of the tracking SDK over android.util.Log; the flags are the SDK's debug switches.
 */
public class Logger {
    private static final String PREFIX = "OneTrack-";

    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean isDebug = false;
    public static boolean DEBUG = false;
    /** Sent to the server with each event (EventParams). */
    public static boolean debugMode = false;

    public static String tag(String tag) {
        // For example, tag("Db") gives "OneTrack-Db".
        return PREFIX + tag;
    }

    public static String buildTag(String tag) {
        return tag(tag);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf means Log.d never gets a null message.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag(tag), String.valueOf(msg), t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    /**
     * log forwards at debug level, not info.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag(tag), String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    /**
     * logWarn is the same as warn.
     */
    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarn(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
