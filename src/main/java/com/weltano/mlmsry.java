/*
 * Routes log messages to a single static LogCallback and declares native entry points.
 * setLogCallback must be called before SQlXjFoSoUqLv for messages to reach the callback. Until
 * then, or after null is passed, each message is dropped and a fixed error line is written to the
 * Android log instead.
 */
package com.weltano;

import android.util.Log;

import framework.common.base.util.text.StringDecoder;
import framework.common.base.util.text.TextDecoder;

public class mlmsry {
    /**
     * Shared by all callers and replaced on each setLogCallback call, so only the last callback
     * set receives messages.
     */
    private static LogCallback logCallback;

    public interface LogCallback {
        void onLog(int level, String tag, String message);
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    @SuppressWarnings("unused")
    public static void SQlXjFoSoUqLv(int level, String tag, String message) {
        if (logCallback != null) {
            logCallback.onLog(level, tag, message);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, 142), TextDecoder.decode(new byte[]{}, 114));
        }
    }

    /**
     * These bodies come from a native library, which must be loaded before any of them is called,
     * or the call throws UnsatisfiedLinkError.
     */
    public static native void vMCDRclVu();
    public static native void shYgTPnHUxgcZmD();
    public static native void AIhzWGMQIfMVmlPPGiJu(int id);
    public static native void cBqiOF(String arg1, String arg2, String arg3, String arg4);
    public static native void YfdNpx(String arg1, float value);
    public static native void TpLEZJExykLKzBNVJ(String arg1, String arg2, float value);
    public static native void cgKRmS(String arg1, int id, float value);
    public static native void qEWWKMkljWtT(String key, String value, float threshold);
    public static native void mvJuVA();
    public static native void UMLCwikJYJvM();
    public static native void vKHEre(String arg1, int id, float value);
    public static native void feUfTYyXKQw(String arg1, String arg2, String arg3, String arg4);
    public static native void FpIBkxMPzV();
    public static native void puoRow(String arg1, int id, float value);
    public static native void tjRJBUUNdx(int code, String arg1, int arg2);
    public static native void CjveQJ(String arg1);
    public static native void KohWwgt(String param1);
    public static native void HvOr(String arg1, String arg2);
    public static native void BPnksHWUMzumYrXOBZj();
}
