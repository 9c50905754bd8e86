/*
 * Static accessors for the SDK's switches and for region, app and device facts. Each switch test
 * reads the common config JSON from StateStore and returns its boolean under the given name, so
 * isDisabled, shouldSkip and useSystemOaidOnly share one lookup. The region comes from StateStore,
 * normalized by RegionUtil. App facts come from the package manager and fall back to "" or 0 when
 * it can't be read.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.network.NetworkUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Switches and facts of the tracking SDK: the kill switches that the cached common config names
 * (a true value under a switch's name turns that part off), the region, app and device facts.
 */
public class ControlManager {
    private static final String SYSTEM_OAID_ONLY = "systemOaidOnly";

    public static boolean isBlocked(String name) {
        try {
            // An empty stored config or invalid JSON gives false, so nothing is blocked. For
            // example {"x":true} blocks "x" and no other name.
            String raw = StateStore.getConfigJson();
            return !TextUtils.isEmpty(raw) && new JSONObject(raw).optBoolean(name, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDisabled(String name) {
        return isBlocked(name);
    }

    public static boolean shouldSkip(String name) {
        return isBlocked(name);
    }

    public static boolean useSystemOaidOnly() {
        return isBlocked(SYSTEM_OAID_ONLY);
    }

    public static boolean hasRegionConfig() {
        return !TextUtils.isEmpty(getRegion());
    }

    public static String getRegion() {
        return RegionUtil.format(StateStore.getRegion());
    }

    public static boolean isInternational() {
        // An empty region is neither international nor CN. A stored " cn " becomes "CN" through
        // RegionUtil, so it is not international.
        return hasRegionConfig() && !"CN".equals(getRegion());
    }

    public static boolean isGlobalBuild() {
        return isInternational();
    }

    public static boolean isMiui() {
        // Tests only the manufacturer string, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = ContextHolder.getContext();
            // Any failure here, such as a missing context or package, gives null. The getters
            // below turn that into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.getLongVersionCode() : 0L;
    }

    public static String getSdkVersion() {
        return OneTrack.SDK_VERSION;
    }

    public static String getPackageName() {
        return ContextHolder.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return Locale.getDefault().toString();
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(ContextHolder.getContext()).toString();
    }
}
