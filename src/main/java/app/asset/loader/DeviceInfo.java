/*
 * Collects identifiers and display facts about the running device. getMacAddress relies on
 * getLocalIpAddress to pick the network interface, getScreenClass relies on
 * SystemUtils.isLargeScreen, and the cutout and content-rect queries are handed to
 * WindowInsetsHelper. The telephony lookups run only on Android P or older, and only after their
 * runtime permission check passes; otherwise they return an empty string. Several methods catch
 * failures and return a default instead of throwing.
 */
package app.asset.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.base.util.text.codec.StringDecoder2;
import app.ad.manager.WindowInsetsHelper;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceInfo {
    public static String getMacAddress() {
        // This fallback is returned on any exception. That includes the case where
        // getLocalIpAddress returns null, because NetworkInterface.getByInetAddress then throws,
        // and the case where no interface or hardware address is found.
        String defaultMac = StringDecoder2.decode(new byte[0], 227);
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 255 turns the signed byte into 0..255. For example, bytes 10 and -1
                // give "a" and "ff", the single digit is padded to "0a", and the result is
                // "0A:FF".
                String hexString = Integer.toHexString(hardwareAddress[i] & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString().toUpperCase();
        } catch (Exception unused) {
            return defaultMac;
        }
    }

    /**
     * Delegates to WindowInsetsHelper.hasDisplayCutout and lets its reflection exceptions reach
     * the caller.
     */
    public static boolean isActivityImmersive(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return WindowInsetsHelper.hasDisplayCutout(activity);
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {
        // Reads a named entry from the secure settings table and returns the resolver's result
        // with no fallback.
        String settingName = StringDecoder2.decode(new byte[0], 220);
        return Settings.Secure.getString(context.getContentResolver(), settingName);
    }

    /**
     * Chooses between two fixed labels, so large and extra-large layouts share the first label.
     */
    public static String getScreenClass(Context context) {
        if (SystemUtils.isLargeScreen(context)) {
            return StringDecoder2.decode(new byte[0], 53);
        }
        return StringDecoder2.decode(new byte[0], 181);
    }

    public static IntPair getScreenSize(Context context) {
        // The zero pair is returned only when the context is not an Activity and no WindowManager
        // is available.
        IntPair intPair = new IntPair(0, 0);
        // For an Activity the visible display frame is used. It excludes areas taken by system
        // decorations, so it can be smaller than the display metrics used below.
        if (context instanceof Activity) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return new IntPair(rect.width(), rect.height());
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder2.decode(new byte[0], 188));
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            intPair = new IntPair(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return intPair;
    }

    @SuppressLint({"HardwareIds"})
    public static String getImei(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        String imei = "";
        // The lookup happens only on Android P or older with the permission granted; otherwise, or
        // if any call throws, the empty string is returned.
        if (sdkInt <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context, StringDecoder2.decode(new byte[0], 129)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[0], 122));
                if (telephonyManager.getDeviceId() != null) {
                    imei = telephonyManager.getDeviceId();
                }
                // Below Android O only getDeviceId is consulted. From O on, getImei is preferred,
                // and getMeid's value is returned as is when getImei gives null.
                if (sdkInt < Build.VERSION_CODES.O) {
                    if (telephonyManager.getDeviceId() != null) {
                        imei = telephonyManager.getDeviceId();
                    }
                } else if (telephonyManager.getImei() != null) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getMeid();
                }
            } catch (Exception unused) {
            }
        }
        return imei;
    }

    @SuppressLint({"HardwareIds"})
    public static String getSubscriberId(Context context) {
        // Uses the same gate as getImei: Android P or older with the permission granted, or else
        // the empty string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context, StringDecoder2.decode(new byte[0], 189)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[0], 249));
                return telephonyManager.getSubscriberId() != null ? telephonyManager.getSubscriberId() : "";
            } catch (Exception e) {
                // Failures are printed to standard output and swallowed, so the caller still gets
                // a string.
                System.out.println(e.toString());
                return "";
            }
        }
        return "";
    }

    /**
     * Delegates to WindowInsetsHelper.getContentRect, passing its reflection exceptions on.
     */
    public static Rect getWindowRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return WindowInsetsHelper.getContentRect(activity);
    }

    /**
     * Scans interfaces and their addresses in enumeration order and returns the first accepted
     * address. It returns null if none qualifies or if listing the interfaces throws.
     */
    public static InetAddress getLocalIpAddress() {
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = inetAddresses.nextElement();
                    // first non-loopback address whose host text does not contain the filtered marker
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().contains(StringDecoder2.decode(new byte[0], 209))) {
                        break;
                    }
                    // Clearing the rejected candidate makes the outer check fail, so the scan
                    // continues, and an exhausted enumeration ends with null.
                    inetAddress = null;
                }
                // The inner break only leaves the address loop; this check stops the interface
                // loop once an address has been kept.
                if (inetAddress != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }
}
