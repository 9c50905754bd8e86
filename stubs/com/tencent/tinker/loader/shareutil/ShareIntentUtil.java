package com.tencent.tinker.loader.shareutil;

import android.content.Intent;

// Stand-in for the hot-patch loader's (Tinker) intent helper: lets the intent's extras unparcel
// with the given class loader.
public final class ShareIntentUtil {
    private ShareIntentUtil() {
    }

    public static void fixIntentClassLoader(Intent intent, ClassLoader classLoader) {
        intent.setExtrasClassLoader(classLoader);
    }
}
