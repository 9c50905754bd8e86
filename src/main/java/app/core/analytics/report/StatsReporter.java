/*
 * Reports analytics events to the Umeng SDK, adding device identifiers and timing values to each
 * event. init must run first: it records the start time used by the timing values, starts the
 * Umeng agents and registers a crash client. Event paths such as trackTimedEvent,
 * trackEventWithParams and onPageChanged build a parameter map with buildTimingParams and pass it
 * to sendEvent. sendEvent merges in device identifiers through buildEventParams. trackPage takes a
 * separate route and only notifies PageEventListener.
 */
package app.core.analytics.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import app.lib.text.codec.strings.StringDecoder;
import app.lib.text.codec.strings.TextDecoder;
import app.crash.client.CrashClientImpl;
import app.ad.splash.ActivityProvider;
import app.core.platform.ads.control.LaunchClock;
import app.core.platform.base.config.PageEventListener;
import app.asset.loader.SystemUtils;
import app.asset.loader.LogUtils;

public class StatsReporter {
    public static final String logTag = StringDecoder.decode(new byte[]{}, 11);
    private static String currentPage = "";
    /**
     * Makes init run once per process, so startTime is not reset and the SDK is not set up twice.
     */
    private static boolean initialized;
    /**
     * Set by init. buildTimingParams measures elapsed milliseconds from this value, so before init
     * it is still 0.
     */
    private static long startTime;

    /**
     * Builds a crash client and passes it to a static method, found by reflection, that takes one
     * ICrashClient. Any failure, including a missing class or method, is caught and logged so that
     * init still completes.
     */
    private static void initCrashReporting() {
        try {
            CrashClientImpl crashClient = new CrashClientImpl();
            // Registers the crash client through reflection
            Class.forName(TextDecoder.decode(new byte[]{}, 107)).getMethod(TextDecoder.decode(new byte[]{}, 115), new Class[]{ICrashClient.class}).invoke(null, new Object[]{crashClient});
            LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 31));
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 179), StringDecoder.decode(new byte[]{}, 237) + e);
        }
    }

    public static void trackTimedEvent(String str, int seconds) {
        Log.i(StringDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 34) + str);
        sendEvent(str, buildTimingParams(str, seconds));
    }

    /**
     * Does nothing when ActivityProvider has no context. A null map sends a bare event; otherwise
     * the map is merged with the device identifiers.
     */
    public static void sendEvent(String str, Map<String, Object> map) {
        Log.i(TextDecoder.decode(new byte[]{}, 46), TextDecoder.decode(new byte[]{}, 193) + str + StringDecoder.decode(new byte[]{}, 176) + map);
        Context context = ActivityProvider.getInstance().getContext();
        if (context != null) {
            if (map != null) {
                MobclickAgent.onEventObject(context, str, buildEventParams(map));
            } else {
                MobclickAgent.onEvent(context, str);
            }
        }
    }

    /**
     * Starts from timing values with seconds 0, so the duration is measured from the launch clock.
     * The caller's entries are added after them and replace any keys they share.
     */
    public static void trackEventWithParams(String str, Map<String, Object> map) {
        HashMap params = buildTimingParams(str, 0);
        if (map != null) {
            params.putAll(map);
        }
        sendEvent(str, params);
    }

    /**
     * Never reaches Umeng; the page name is dispatched only through PageEventListener, and nothing
     * happens when no listener is set.
     */
    public static void trackPage(String str) {
        Log.d(TextDecoder.decode(new byte[]{}, 203), TextDecoder.decode(new byte[]{}, 28) + str);
        if (PageEventListener.listener != null) {
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(new byte[]{}, 217), str);
            hashMap.put(TextDecoder.decode(new byte[]{}, 133), TextDecoder.decode(new byte[]{}, 67));
            PageEventListener.listener.dispatch(TextDecoder.decode(new byte[]{}, 114), hashMap);
        }
    }

    /**
     * The two stored ad IDs are added only when they are non-empty. Caller entries are copied
     * last, so a caller key equal to an identifier key replaces the identifier value.
     */
    public static HashMap<String, Object> buildCommonParams(Map<String, String> map) {
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecoder.decode(new byte[]{}, 240), DeviceInfo.getAndroidId());
        if (!TextUtils.isEmpty(DeviceInfo.getStoredAdId2())) {
            hashMap.put(StringDecoder.decode(new byte[]{}, 176), DeviceInfo.getStoredAdId2());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getStoredAdId())) {
            hashMap.put(TextDecoder.decode(new byte[]{}, 55), DeviceInfo.getStoredAdId());
        }
        hashMap.put(StringDecoder.decode(new byte[]{}, 69), DeviceInfo.getHardwareId());
        if (map != null) {
            for (String str : map.keySet()) {
                hashMap.put(str, map.get(str));
            }
        }
        return hashMap;
    }

    /**
     * Same merge as buildCommonParams, but it accepts Object values so it can wrap the maps passed
     * to sendEvent.
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> map) {
        HashMap hashMap = new HashMap();
        hashMap.put(TextDecoder.decode(new byte[]{}, 88), DeviceInfo.getAndroidId());
        if (!TextUtils.isEmpty(DeviceInfo.getStoredAdId2())) {
            hashMap.put(TextDecoder.decode(new byte[]{}, 6), DeviceInfo.getStoredAdId2());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getStoredAdId())) {
            hashMap.put(StringDecoder.decode(new byte[]{}, 20), DeviceInfo.getStoredAdId());
        }
        hashMap.put(TextDecoder.decode(new byte[]{}, 13), DeviceInfo.getHardwareId());
        if (map != null) {
            for (String str : map.keySet()) {
                hashMap.put(str, map.get(str));
            }
        }
        return hashMap;
    }

    private static HashMap<String, Object> buildTimingParams(String str, int seconds) {
        HashMap<String, Object> params = buildCommonParams(null);
        // Milliseconds since init. Negative values, for example after the system clock moves back,
        // are clamped to 0.
        int elapsed = (int) (System.currentTimeMillis() - startTime);
        if (elapsed < 0) {
            elapsed = 0;
        }
        params.put(StringDecoder.decode(new byte[]{}, 158), Integer.valueOf(elapsed));
        // With seconds 0, the duration is the whole seconds since launch, truncated by integer
        // division: 12,500 ms gives 12. A nonzero argument is used as given.
        elapsed = seconds == 0 ? ((int) (System.currentTimeMillis() - LaunchClock.getLaunchTime())) / 1000 : seconds;
        // Values above 40 are capped at 40
        if (elapsed > 40) {
            // For example, 55 seconds is stored as 40, in both number and string form, along with
            // one extra marker entry that values of 40 or below never get.
            params.put(StringDecoder.decode(new byte[]{}, 15), Integer.valueOf(40));
            params.put(StringDecoder.decode(new byte[]{}, 74), "" + 40);
            params.put(StringDecoder.decode(new byte[]{}, 199), TextDecoder.decode(new byte[]{}, 103));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 69), Integer.valueOf(elapsed));
            params.put(TextDecoder.decode(new byte[]{}, 254), "" + elapsed);
        }
        return params;
    }

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            startTime = System.currentTimeMillis();
            // UMGameAgent is initialized before UMConfigure. Two manifest metadata values and the
            // process name are passed to UMConfigure.init, with device type 1.
            UMGameAgent.init(context);
            String metaData = SystemUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 103));
            String metaData2 = SystemUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, 157));
            String processName = DeviceInfo.getProcessName();
            LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 17) + processName);
            UMConfigure.init(context, metaData, processName, 1, metaData2);
            UMConfigure.setLogEnabled(true);
            UMConfigure.setProcessEvent(true);
            // With manual page mode, Umeng does not record pages automatically; page reporting
            // comes only from the calls in this class.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            initCrashReporting();
        }
    }

    public static void onPageChanged(String str) {
        // Only for one specific page value is currentPage replaced with the Wi-Fi SSID. Every page
        // change still sends a timing event measured from launch.
        if (TextDecoder.decode(new byte[]{}, 182).equals(str)) {
            currentPage = DeviceInfo.getWifiSsid();
        }
        sendEvent(str, buildTimingParams(str, 0));
    }
}
