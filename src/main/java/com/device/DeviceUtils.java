/*
 * Gives identifiers and state of the device and app: stored ids come from MmkvStore under fixed
 * keys, "" when missing, and the rest from Build or from system services reached through
 * context(), which depends on the context ActivityProvider holds. getOrCreate fills an empty key
 * with a random UUID so later calls and later starts see the same value. The lookups that can
 * throw, for Wi-Fi, the hash and the version, return "" instead.
 */
package com.device;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.UUID;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;
import app.asset.loader.ProcessUtil;

// Device and app identifiers of the running application. Ids kept across starts live in MmkvStore.
public class DeviceUtils {
    public static Context context() {
        return ActivityProvider.getInstance().getContext();
    }

    public static String getStoredString(String key) {
        return MmkvStore.getString(key, "");
    }

    public static String resolveCachedId() {
        return getStoredString("cached_id");
    }

    public static String getStoredId() {
        return getStoredString("stored_id");
    }

    public static String getStoredUuid() {
        return getStoredString("uuid");
    }

    public static String getCachedIdentifier() {
        return getStoredString("cached_identifier");
    }

    public static String getSavedId() {
        return getStoredString("saved_id");
    }

    /**
     * A missing or empty custom_id falls back to the Android id.
     */
    public static String getCustomOrDefaultId() {
        String id = getStoredString("custom_id");
        return id.isEmpty() ? getAndroidId() : id;
    }

    public static int getStoredCounter() {
        return MmkvStore.getInt("counter", 0);
    }

    public static String getOrCreateUuid() {
        return getOrCreate("uuid");
    }

    public static String getOrCreateRandomUuid() {
        return getOrCreate("random_uuid");
    }

    /**
     * A UUID is made and stored only when the key holds "", so the value stays fixed until the key
     * is cleared; uuid and random_uuid are separate keys with separate values.
     */
    public static String getOrCreate(String key) {
        String id = getStoredString(key);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            MmkvStore.putString(key, id);
        }
        return id;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; mapping it to "" keeps getHashedId and
        // getCustomOrDefaultId from getting null.
        return id == null ? "" : id;
    }

    // MD5 hex of the Android id.
    public static String getHashedId() {
        try {
            // On success MD5 gives 16 bytes, so the result is 32 lowercase hex chars.
            byte[] digest = MessageDigest.getInstance("MD5").digest(getAndroidId().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a byte of -1 into 255, printed as ff rather than a sign-extended
                // ffffffff; %02x pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHardwareId() {
        return Build.HARDWARE;
    }

    public static String getProcessName() {
        // Application.getProcessName exists from API 28 on; older versions ask ProcessUtil.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return ProcessUtil.getProcessName(context());
    }

    public static String getChannel() {
        return getStoredString("channel");
    }

    public static String getWifiSsid() {
        try {
            // A null Wi-Fi manager or any thrown error lands in the catch and gives "".
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperatorType() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    // 2 on Wi-Fi, 1 on a mobile network, 0 without a network.
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any other connected type, not only mobile, counts as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static String getAppVersion() {
        try {
            return context().getPackageManager().getPackageInfo(getAppPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackageName() {
        return context().getPackageName();
    }
}
