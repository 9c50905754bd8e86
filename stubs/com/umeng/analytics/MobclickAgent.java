// Stand-in for Umeng's analytics agent, which can't be had here. It keeps every call it is given
// in `calls` (the method name, then the arguments), so that a run can read back the events, pages
// and profiles that reached it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<Object[]> calls = new ArrayList<>();

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static synchronized void keep(Object... call) {
        calls.add(call);
    }

    public static void onResume(Context context) {
        keep("onResume", context);
    }

    public static void onPause(Context context) {
        keep("onPause", context);
    }

    public static void onKillProcess(Context context) {
        keep("onKillProcess", context);
    }

    public static void onPageStart(String page) {
        keep("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        keep("onPageEnd", page);
    }

    public static void onEvent(Context context, String eventId) {
        keep("onEvent", eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        keep("onEventObject", eventId, params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        keep("onEventValue", eventId, params, value);
    }

    public static void onProfileSignIn(String userId) {
        keep("onProfileSignIn", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        keep("onProfileSignIn", provider, userId);
    }

    public static void onProfileSignOff() {
        keep("onProfileSignOff");
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        keep("setFirstLaunchEvent", events);
    }

    public static void setPageCollectionMode(PageMode mode) {
        keep("setPageCollectionMode", mode);
    }
}
