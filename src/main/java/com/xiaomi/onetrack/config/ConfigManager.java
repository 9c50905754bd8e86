/*
 * Keeps a remote config in StateStore and turns it into a cached map of integer intervals.
 * fetchIfNeeded checks connectivity and the stored next-fetch time. fetchConfig then posts device
 * and app parameters to the config URL and passes the reply to applyResponse. applyResponse stores
 * the data and signature, forwards a nested object to ServerUrls, clears intervalMap and schedules
 * the next fetch. getIntervals rebuilds intervalMap lazily from the stored JSON, so clearing it is
 * what makes new config visible.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.ServerUrls;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StateStore;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public class ConfigManager
{
    /**
     * Lazily filled cache of positive key-to-interval pairs parsed from the stored config; empty
     * means not yet parsed or just invalidated by applyResponse.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalMap = new ConcurrentHashMap<>();

    /**
     * 48 hours. A stored next-fetch time further ahead than this counts as stale, since
     * applyResponse never schedules more than 48 hours out.
     */
    private static final long expireMillis = 48L * 60L * 60L * 1000L;

    private static final String responseKey = u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 58);
    public static final String versionKey = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 221);
    private static final String timestampKey = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 127);
    private static final String signatureKey = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 19);
    private static final String extraKey = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 161);

    /**
     * Hands ConfigInitTask to the shared thread pool and returns without waiting.
     */
    public static void start()
    {
        com.xiaomi.onetrack.util.ThreadPool.execute(new ConfigInitTask());
    }

    public static void fetchIfNeeded()
    {
        if (isFetchDue())
        {
            fetchConfig();
        }
        else
        {
            Logger.debug(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 73), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 229));
        }
    }

    /**
     * Returns the cached map itself when it is filled, otherwise parses the array in the stored
     * config JSON. Any parsing failure, including an absent array, is logged and the defaults are
     * returned. When non-empty, the returned map is the live cache, not a copy.
     */
    public static Map<Integer, Integer> getIntervals()
    {
        try
        {
            if (!intervalMap.isEmpty())
            {
                return intervalMap;
            }

            String raw = StateStore.getConfigJson();

            if (!TextUtils.isEmpty(raw))
            {
                JSONObject config = new JSONObject(raw);

                JSONArray items = config.optJSONArray(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 13));

                for (int i = 0; i < items.length(); i++)
                {
                    JSONObject item = items.getJSONObject(i);

                    int key = item.optInt(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 230));
                    int interval = item.optInt(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 180));

                    // optInt yields 0 for missing or non-numeric fields, so such entries drop out;
                    // for example {key 2, interval 0} is skipped while {key 2, interval 15000} is
                    // kept.
                    if (key > 0 && interval > 0)
                    {
                        intervalMap.put(key, interval);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.debug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 137), u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 7) + e.toString());
        }

        // If the stored config held no usable pair, a new default map is built on each call and
        // intervalMap stays empty, so the next call parses again.
        return intervalMap.isEmpty() ? defaultIntervals() : intervalMap;
    }

    /**
     * Fetches unconditionally, skipping the network and schedule checks of isFetchDue, though
     * fetchConfig's own block check still applies.
     */
    public static void refresh()
    {
        fetchConfig();
    }

    // Due when nothing is cached, or the stored next fetch time has passed or lies too far ahead
    private static boolean isFetchDue()
    {
        if (!com.xiaomi.onetrack.network.NetworkUtils.isNetworkConnected())
        {
            Logger.warn(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 104), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 50));
            return false;
        }

        if (TextUtils.isEmpty(StateStore.getConfigJson()))
        {
            return true;
        }

        long nextFetch = StateStore.getNextFetchTime();

        // Example: a stored time 72 hours ahead exceeds the 48-hour limit and forces a fetch,
        // while one 30 hours ahead does not.
        return nextFetch < System.currentTimeMillis() || nextFetch - System.currentTimeMillis() > expireMillis;
    }

    private static void fetchConfig()
    {
        // When ControlManager reports this request as blocked, nothing is sent and the stored
        // schedule is left unchanged.
        if (ControlManager.isBlocked(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 34)))
        {
            return;
        }

        Map<String, String> params = new HashMap<>();

        try
        {
            Context ctx = com.xiaomi.onetrack.context.ContextHolder.getContext();

            params.put(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 225), OaidManager.getInstance().getOaid(ctx));
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 192), ControlManager.getAppVersionName());
            params.put(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 13), ControlManager.getPackageName());
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 251), ControlManager.isInternational() ? u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 114) : u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 187));
            params.put(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 84), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 121));
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 125), com.xiaomi.onetrack.context.ContextHolder.getAppId());
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 34), ControlManager.getOsVersion());
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 139), DeviceUtil.getModel());
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 234), ControlManager.getRomVersion());
            params.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 220), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 156));

            String url = ServerUrls.getInstance().getConfigUrl();

            // Only IOException from the request is caught here; JSON problems in the reply are
            // handled inside applyResponse.
            String response = com.xiaomi.onetrack.network.HttpUtils.post(url, params, true);

            Logger.debug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 134), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 210) + url + u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 228) + response);

            applyResponse(response);
        }
        catch (IOException e)
        {
            Logger.debug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 160), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 142) + e.toString());
        }
    }

    /**
     * Fallback pairs are 1→1000, 2→15000 and 3→900000 (15 × 60 × 1000), built as a new map on each
     * call so no caller shares it.
     */
    private static HashMap<Integer, Integer> defaultIntervals()
    {
        HashMap<Integer, Integer> intervals = new HashMap<>();
        intervals.put(1, 1000);
        intervals.put(2, 15000);
        intervals.put(3, 15 * 60 * 1000);
        return intervals;
    }

    /**
     * Empty or null replies and non-zero return codes leave StateStore untouched, so the stored
     * next fetch time does not move.
     */
    private static void applyResponse(String response)
    {
        if (TextUtils.isEmpty(response))
        {
            return;
        }

        try
        {
            JSONObject root = new JSONObject(response);

            int retCode = root.optInt(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 143));

            if (retCode == 0)
            {
                String signature = root.optString(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 146));
                JSONObject data = root.optJSONObject(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 21));

                // With code 0 but no data object, only the next fetch time is updated.
                if (data != null)
                {
                    JSONObject extra = data.optJSONObject(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 18));
                    if (extra != null)
                    {
                        ServerUrls.getInstance().applyConfig(extra);
                    }

                    StateStore.setConfigJson(data.toString());
                    // Clearing after the new JSON is stored makes the next getIntervals call parse
                    // the fresh config instead of returning old pairs.
                    intervalMap.clear();
                    StateStore.setSignature(signature);
                }

                // Next fetch between one and two days from now
                long now = System.currentTimeMillis();
                long interval = 24L * 60 * 60 * 1000;
                // The nextInt bound is 86,400,000, which fits in an int; e.g. a draw of 43,200,000
                // puts the next fetch 36 hours from now.
                long cacheExpire = now + interval + new Random().nextInt((int) interval);

                StateStore.setNextFetchTime(cacheExpire);
            }
        }
        catch (JSONException e)
        {
            Logger.debug(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 184), u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 124) + e.toString());
        }
    }
}
