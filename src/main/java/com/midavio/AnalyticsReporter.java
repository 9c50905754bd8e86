/*
 * Sends analytics events through AnalyticsManager, using the application of the activity that
 * ActivityProvider returns. trackEvent sends most names bare, but for one decoded name it first
 * gathers four values from ConfigStore under decoded keys and sends them as parameters.
 * reportEventWithParams turns an arbitrary map into string values, while reportEvent forwards a
 * ready map unchanged. Each public method catches every Throwable and only prints it, so no
 * failure reaches the caller.
 */
package com.midavio;

import android.text.TextUtils;

import com.config.ConfigStore;
import com.fensadex.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.common.messaging.base.codec.StringDecoder;
import app.common.messaging.base.codec.StringDecoder2;
import app.ad.splash.ActivityProvider;

/**
 * - Analytics SDK 封装
 *
 */
public final class AnalyticsReporter {
    private static boolean initialized;

    private AnalyticsReporter() {}

    public static void trackEvent(String eventName) {
        HashMap<String, String> params;
        try {
            // TextUtils.equals also counts two nulls as equal, and any name that does not match
            // goes out with no parameters.
            if (!TextUtils.equals(eventName, StringDecoder.limit(new byte[]{}, 184))) {
                AnalyticsManager.getInstance().event(ActivityProvider.getActivity().getApplication(), eventName);
                return;
            }
            params = new HashMap<>();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        // Any failed parameter aborts the report without sending the event
        String firstKey = StringDecoder2.limit(new byte[]{}, 5);
        try {
            params.put(firstKey,
                    ConfigStore.getValue(StringDecoder.limit(new byte[]{}, 59)));
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        String secondKey = StringDecoder2.limit(new byte[]{}, 174);
        try {
            params.put(secondKey,
                    ConfigStore.getValue(StringDecoder2.limit(new byte[]{}, 204)));
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        String thirdKey = StringDecoder2.limit(new byte[]{}, 38);
        try {
            params.put(thirdKey,
                    ConfigStore.getValue(StringDecoder2.limit(new byte[]{}, 69)));
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        String fourthKey = StringDecoder.limit(new byte[]{}, 189);
        try {
            params.put(fourthKey,
                    ConfigStore.getValue(StringDecoder.limit(new byte[]{}, 45)));
            // The event is sent in the same try as the fourth lookup, so a failure there drops the
            // event too.
            AnalyticsManager.getInstance().event(ActivityProvider.getActivity().getApplication(), eventName, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportEventWithParams(String eventName, Map<String, ?> values) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // A null map still sends the event, with an empty parameter map.
            if (values != null) {
                Set<String> keys = values.keySet();
                for (String key : keys) {
                    // String concatenation turns each value into text, so an Integer 5 becomes "5"
                    // and a null value becomes "null".
                    params.put(key, "" + values.get(key));
                }
            }
            AnalyticsManager.getInstance().event(ActivityProvider.getActivity().getApplication(), eventName, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void ensureInitialized() {
        // Only reads the flag; no action is taken
        boolean current = initialized;
    }

    /**
     * 上报事件参数
     * @param eventName 事件名称
     * @param params 自定义参数
     */
    public static void reportEvent(String eventName, HashMap<String, String> params) {
        try {
            // A null activity from ActivityProvider throws here and is swallowed, so the event is
            // lost silently.
            AnalyticsManager.getInstance().event(ActivityProvider.getActivity().getApplication(), eventName, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
