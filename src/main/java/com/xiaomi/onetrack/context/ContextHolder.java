package com.xiaomi.onetrack.context;

import android.content.Context;

import java.util.UUID;

/**
 * The SDK's application context and identity, set when OneTrack is created.
 */
public class ContextHolder {
    private static Context context;
    private static String appId;
    private static final String instanceId = UUID.randomUUID().toString();

    public static void init(Context ctx, String id) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        return context != null ? context.getPackageName() : "";
    }

    /** Per-process id of this SDK instance. */
    public static String getInstanceId() {
        return instanceId;
    }

    /** Value of the app header sent with each upload: the app id. */
    public static String getHeaderValue() {
        return appId;
    }
}
