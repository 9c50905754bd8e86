// Stand-in for Umeng's crash SDK callback type, which can't be had here: the user text added to a
// crash report.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
