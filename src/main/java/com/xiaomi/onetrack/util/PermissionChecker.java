package com.xiaomi.onetrack.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds the phone permission that the device-id reads need.
 */
public class PermissionChecker {
    public static boolean checkPhonePermission(Context context) {
        return checkPhoneStatePermission(context);
    }

    public static boolean checkPhoneStatePermission(Context context) {
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
