package app.asset.loader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.base.util.text.codec.StringDecoder;
import app.base.util.text.codec.StringDecoder2;

import java.math.BigDecimal;

public final class SystemUtils {
    public static int getStatusBarHeight(Context context) {
        if (context != null) {
            int resourceId = getResourceId(context, StringDecoder2.decode(new byte[0], 25), StringDecoder2.decode(new byte[0], 166));
            return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return 0;
    }

    public static String getMetaData(Context context, String key) {
        String value = "";
        try {
            // 128 = PackageManager.GET_META_DATA
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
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

    public static String getNetworkType(Context context) {
        String str;
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder2.decode(new byte[0], 87))).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                if (activeNetworkInfo.getTypeName().toLowerCase().equals(StringDecoder2.decode(new byte[0], 28))) {
                    str = StringDecoder.decode(new byte[0], 156);
                } else {
                    switch (activeNetworkInfo.getSubtype()) {
                        case 3:
                            str = StringDecoder2.decode(new byte[0], 72);
                            break;
                        case 5:
                            str = StringDecoder.decode(new byte[0], 205);
                            break;
                        case 6:
                            str = StringDecoder.decode(new byte[0], 209);
                            break;
                        case 7:
                            str = StringDecoder2.decode(new byte[0], 161);
                            break;
                        case 8:
                            str = StringDecoder2.decode(new byte[0], 45);
                            break;
                        case 9:
                            str = StringDecoder2.decode(new byte[0], 242);
                            break;
                        case 10:
                            str = StringDecoder.decode(new byte[0], 219);
                            break;
                        case 12:
                            str = StringDecoder2.decode(new byte[0], 192);
                            break;
                        case 13:
                            str = StringDecoder.decode(new byte[]{-69, -4}, 143);
                            break;
                        case 14:
                            str = StringDecoder2.decode(new byte[0], 81);
                            break;
                        case 15:
                            str = StringDecoder.decode(new byte[]{-85, -20}, 152);
                            break;
                        default:
                            str = StringDecoder.decode(new byte[]{-97, -40}, 173);
                            break;
                    }
                }
                return str;
            }
        }
        return "";
    }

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
        if (Build.VERSION.SDK_INT >= 19) {
            // sticky immersive: hide navigation and status bars, lay out full screen with stable insets
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public static boolean isLargeScreen(Context context) {
        // screen size bits of screenLayout; 3 = SCREENLAYOUT_SIZE_LARGE
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    public static double divide(double dividend, double divisor, int scale) {
        // rounding mode 4 = ROUND_HALF_UP
        return new BigDecimal(Double.toString(dividend)).divide(new BigDecimal(Double.toString(divisor)), scale, 4).doubleValue();
    }
}
