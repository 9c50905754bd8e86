// Stand-in for Umeng's SDK set-up, which can't be had here. It keeps each call in
// MobclickAgent.calls (the method name, then the arguments), so that a run can read back how the
// SDK was set up.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
        MobclickAgent.keep("preInit", appKey, channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.keep("init", appKey, channel, deviceType, pushSecret);
    }

    public static void setLogEnabled(boolean enabled) {
        MobclickAgent.keep("setLogEnabled", enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        MobclickAgent.keep("setProcessEvent", enabled);
    }
}
