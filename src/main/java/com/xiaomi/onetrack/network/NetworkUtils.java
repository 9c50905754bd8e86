/*
 * Reports the device's network state from Android's ConnectivityManager: whether an active network
 * is connected or still connecting, and what kind of link it is (Wi-Fi, ethernet, or a mobile
 * generation chosen from the radio subtype). getInfo combines both answers into a small JSON
 * object. The two probes do not share a context. getNetworkType uses the context it is given,
 * while isNetworkConnected fetches one from ContextHolder. Failures are caught and logged, so
 * callers get a default value instead of an exception.
 */
package com.xiaomi.onetrack.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import stringguard.runtime.core.decode.impl.StringDecoder2;
import stringguard.runtime.core.decode.impl.EmptyMarker;

/**
 * Description: 网路相关工具类
 */
public class NetworkUtils {
    private static final String NULL_VALUE = null;
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;
    private static final int NETWORK_TYPE_LTE_CA = 19;
    private static final int NETWORK_TYPE_NR = 20;

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        // Stays false when there is no context, no active network, or the lookup throws.
        boolean isConnected = false;

        Context context = ContextHolder.getContext();
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(EmptyMarker.decode(new byte[]{}, 124));
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // A network that is still connecting counts as connected here, whereas
                    // getNetworkType accepts only a fully connected network.
                    isConnected = networkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger.debug(StringDecoder2.limit(new byte[]{}, 153),
                        StringDecoder2.limit(new byte[]{}, 229));
            }
        }

        return isConnected;
    }

    public static OneTrack.NetType getNetworkType(Context context) {
        // UNKNOWN is kept when the lookup throws, and a null context throws at getSystemService.
        // It is also kept when a connected network is neither Wi-Fi, mobile nor ethernet.
        OneTrack.NetType netType = OneTrack.NetType.UNKNOWN;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(EmptyMarker.decode(new byte[]{}, 139));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not yet fully connected, gives NOT_CONNECTED.
            // While a link is connecting, getInfo can therefore report type NOT_CONNECTED together
            // with connected true.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = OneTrack.NetType.WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Maps the raw TelephonyManager subtype number to a generation, using plain
                    // numbers in place of the constants. For example, 15 (HSPAP) gives MOBILE_3G
                    // and 18 (IWLAN) is grouped with LTE as MOBILE_4G. An unlisted value such as 0
                    // falls to the default and gives UNKNOWN.
                    switch (networkInfo.getSubtype()) {
                        case 1: // TelephonyManager.NETWORK_TYPE_GPRS
                        case 2: // TelephonyManager.NETWORK_TYPE_EDGE
                        case 4: // TelephonyManager.NETWORK_TYPE_CDMA
                        case 7: // TelephonyManager.NETWORK_TYPE_1xRTT
                        case 11: // TelephonyManager.NETWORK_TYPE_IDEN
                        case 16: // TelephonyManager.NETWORK_TYPE_GSM
                            netType = OneTrack.NetType.MOBILE_2G;
                            break;
                        case 3: // TelephonyManager.NETWORK_TYPE_UMTS
                        case 5: // TelephonyManager.NETWORK_TYPE_EVDO_0
                        case 6: // TelephonyManager.NETWORK_TYPE_EVDO_A
                        case 8: // TelephonyManager.NETWORK_TYPE_HSDPA
                        case 9: // TelephonyManager.NETWORK_TYPE_HSUPA
                        case 10: // TelephonyManager.NETWORK_TYPE_HSPA
                        case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B
                        case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
                        case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
                        case 17: // TelephonyManager.NETWORK_TYPE_TD_SCDMA
                            netType = OneTrack.NetType.MOBILE_3G;
                            break;
                        case 13: // TelephonyManager.NETWORK_TYPE_LTE
                        case 18: // TelephonyManager.NETWORK_TYPE_IWLAN
                        case 19: // TelephonyManager.NETWORK_TYPE_LTE_CA
                            netType = OneTrack.NetType.MOBILE_4G;
                            break;
                        case 20: // TelephonyManager.NETWORK_TYPE_NR
                            netType = OneTrack.NetType.MOBILE_5G;
                            break;
                        default:
                            netType = OneTrack.NetType.UNKNOWN;
                            break;
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    netType = OneTrack.NetType.ETHERNET;
                }
            } else {
                netType = OneTrack.NetType.NOT_CONNECTED;
            }
        } catch (Exception e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 124),
                    EmptyMarker.decode(new byte[]{}, 6), e);
        }
        return netType;
    }

    /** Connection facts for the event header: the network type and whether it is connected. */
    public static JSONObject getInfo(Context context) {
        // On a JSONException the object is still returned, holding whichever keys were put before
        // the failure. The type comes from the passed context, but the connected flag comes from
        // ContextHolder's context.
        JSONObject info = new JSONObject();
        try {
            info.put("type", getNetworkType(context).toString());
            info.put("connected", isNetworkConnected());
        } catch (JSONException e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 124), e.toString());
        }
        return info;
    }
}
