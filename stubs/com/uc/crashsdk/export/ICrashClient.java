// Stand-in for the UC crash SDK's client interface, which can't be had here: the callbacks the
// crash SDK makes on the app's crash client.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onAddCrashStats(String key, int index, int value);

    void onCrashRestarting(boolean isJava);

    String onGetCallbackInfo(String category, boolean isNative);

    void onLogGenerated(File logFile, String type);

    File onBeforeUploadLog(File logFile);

    void onClientProcessLogGenerated(String process, File logFile, String text);
}
