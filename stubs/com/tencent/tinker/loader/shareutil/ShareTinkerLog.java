package com.tencent.tinker.loader.shareutil;

import android.util.Log;

// Stand-in for the hot-patch loader's (Tinker) log: hands each line on to android.util.Log.
public final class ShareTinkerLog {
    private ShareTinkerLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable thr) {
        Log.e(tag, msg, thr);
    }
}
