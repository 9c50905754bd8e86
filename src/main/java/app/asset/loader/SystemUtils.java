/*
 * Stateless helpers that read app resources, manifest meta-data, connectivity, screen
 * configuration and window flags, plus a decimal division helper. getStatusBarHeight resolves its
 * dimension through getResourceId, and DeviceInfo.getScreenClass relies on isLargeScreen. Most
 * failed lookups return 0 or an empty string instead of throwing.
 */
package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.base.util.text.codec.StringDecoder;
import app.base.util.text.codec.StringDecoder2;

import java.math.BigDecimal;

public final class SystemUtils {
    /**
     * Resolves a named dimension from the app's own resources. A null context or a missing
     * resource yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        if (context != null) {
            int resourceId = getResourceId(context, StringDecoder2.decode(new byte[0], 25), StringDecoder2.decode(new byte[0], 166));
            return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return 0;
    }

    /**
     * Returns the manifest meta-data value for key as text through StringBuilder, so an integer 5
     * becomes "5". A missing key, a missing meta-data bundle or a failed lookup leaves the empty
     * string.
     */
    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData.get(key) != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append(applicationInfo.metaData.get(key));
                value = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns "" when the context is null or no network is connected or connecting. A live network
     * gets one label: the lowercased type name is compared against a fixed string first, and if it
     * does not match, the mobile subtype decides.
     */
    public static String getNetworkType(Context context) {
        String label;
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder2.decode(new byte[0], 87))).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                if (activeNetworkInfo.getTypeName().toLowerCase().equals(StringDecoder2.decode(new byte[0], 28))) {
                    label = StringDecoder.decode(new byte[0], 156);
                } else {
                    // Subtypes not listed here, including newer ones, fall to the default label.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            label = StringDecoder2.decode(new byte[0], 72);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            label = StringDecoder.decode(new byte[0], 205);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            label = StringDecoder.decode(new byte[0], 209);
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            label = StringDecoder2.decode(new byte[0], 161);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            label = StringDecoder2.decode(new byte[0], 45);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            label = StringDecoder2.decode(new byte[0], 242);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            label = StringDecoder.decode(new byte[0], 219);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            label = StringDecoder2.decode(new byte[0], 192);
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            label = StringDecoder.decode(new byte[]{-69, -4}, 143);
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            label = StringDecoder2.decode(new byte[0], 81);
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            label = StringDecoder.decode(new byte[]{-85, -20}, 152);
                            break;
                        default:
                            label = StringDecoder.decode(new byte[]{-97, -40}, 173);
                            break;
                    }
                }
                return label;
            }
        }
        return "";
    }

    /**
     * Searches the package's own Resources. A result of 0 means not found, either from
     * getIdentifier or from a caught NameNotFoundException.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                return packageManager.getResourcesForApplication(context.getPackageName()).getIdentifier(name, type, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setImmersiveMode(Activity activity) {
        // The flags are applied only from KitKat on; on earlier releases the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // sticky immersive: hide navigation and status bars, lay out full screen with stable insets
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Masking isolates the size bits, so only the large and extra-large buckets pass, while small,
     * normal and undefined fail.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Going through Double.toString keeps the decimal text, so 0.1 is divided as exactly 0.1
     * rather than its binary expansion. For example, divide2(2, 3, 2) gives 0.67 and divide2(10,
     * 4, 1) gives 2.5. A zero divisor makes BigDecimal.divide throw ArithmeticException.
     */
    public static double divide2(double dividend, double divisor, int scale) {
        // rounding mode 4 = ROUND_HALF_UP
        return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), scale, 4).doubleValue();
    }
}
