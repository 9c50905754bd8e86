/*
 * Keeps one process-wide, insertion-ordered map from service class name to ResolveInfo; init
 * empties it and must run before addService, which fills a missing applicationInfo from the stored
 * application.
 */
package com.tencent.tinker.loader.hotplug;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the hot-patch loader's (Tinker) record of the components that a patch adds: the
// services that the loaded patch hands in through addService, looked up by class name or matched
// against an intent by their filter.
public final class IncrementComponentManager {
    private static final String TAG = "Tinker.IncrementCompMgr";
    private static final Map<String, ResolveInfo> sServices = new LinkedHashMap<>();
    private static Application sApplication;

    private IncrementComponentManager() {
    }

    public static synchronized void init(Application application) {
        sApplication = application;
        sServices.clear();
    }

    public static synchronized void addService(ResolveInfo resolveInfo) {
        ServiceInfo info = resolveInfo.serviceInfo;
        if (info.applicationInfo == null) {
            info.applicationInfo = sApplication.getApplicationInfo();
        }
        sServices.put(info.name, resolveInfo);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static synchronized ServiceInfo queryServiceInfo(String className) {
        ResolveInfo resolveInfo = className == null ? null : sServices.get(className);
        return resolveInfo == null ? null : resolveInfo.serviceInfo;
    }

    public static boolean isIncrementService(String className) {
        return queryServiceInfo(className) != null;
    }

    public static synchronized ResolveInfo resolveIntent(Intent intent) {
        for (ResolveInfo resolveInfo : sServices.values()) {
            if (resolveInfo.filter != null && resolveInfo.filter.match(intent.getAction(), intent.getType(),
                    intent.getScheme(), intent.getData(), intent.getCategories(), TAG) >= 0) {
                return resolveInfo;
            }
        }
        return null;
    }
}
