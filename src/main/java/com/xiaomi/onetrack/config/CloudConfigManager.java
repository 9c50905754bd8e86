/*
 * Fetches per-event control configuration from a server and caches it locally with expiry times.
 * fetchConfig checks the cached record's expiry and, if it has passed, calls requestConfigs.
 * requestConfigs posts device and app parameters plus a JSON body of event names and local
 * versions, then hands the reply to parseResponse. A successful reply sets a thirty-minute
 * cooldown for each requested event in expireTimes and passes the returned items to
 * processConfigArray, which builds CacheRecord objects and saves them through EventConfigStore. An
 * AtomicBoolean allows only one request at a time, and ConfigHandler on the main looper moves
 * event names onto ThreadPool.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.ServerUrls;
import com.xiaomi.onetrack.util.ThreadPool;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import runtime.text.text.codec.codec.StringDecoder;
import runtime.text.text.codec.codec.StringDecoder2;

/**
 * 事件控制配置的拉取与缓存管理
 */
public class CloudConfigManager {
    /**
     * 172,800,000 ms is 48 hours. isCacheExpired treats a stored expiry more than this far in the
     * future as invalid.
     */
    private static final long TWO_DAYS_MS = 172800000;

    /**
     * Handles messages on the looper it is built with. Only what == 0 with a non-null obj does any
     * work: it casts the obj to String and passes it to a HandleMessageTask run on ThreadPool, so
     * the work leaves the looper thread.
     */
    public static class ConfigHandler extends Handler {

        private ConfigHandler(Looper looper) {
            super(looper);
        }

        public ConfigHandler(Looper looper, FetchTask task) {
            this(looper);
        }

        @Override
        public void handleMessage(Message message) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 0) + message.what);
            // Messages with any other code are logged above and otherwise ignored.
            if (message.what == 0) {
                Object objData = message.obj;
                if (objData != null) {
                    try {
                        // A non-String obj throws ClassCastException here. The catch below logs
                        // it, so the exception does not propagate out of handleMessage.
                        String eventName = (String) objData;
                        Logger.debug(StringDecoder.decode(new byte[]{}, 158), StringDecoder2.decode(new byte[]{}, 217) + eventName);
                        ThreadPool.execute(new HandleMessageTask(this, eventName));
                    } catch (Exception e) {
                        Logger.error(StringDecoder2.decode(new byte[]{}, 229),
                                StringDecoder2.decode(new byte[]{}, 193) + e.getMessage());
                    }
                } else {
                    Logger.debug(StringDecoder.decode(new byte[]{}, 41), StringDecoder2.decode(new byte[]{}, 164));
                }
            }
        }
    }

    private static final int STATUS_NONE = 0;
    private static final String TAG_CONFIG = StringDecoder.decode(new byte[]{}, 197);
    public static final String KEY_CODE = StringDecoder2.decode(new byte[]{}, 12);
    public static final String KEY_ITEMS = StringDecoder.decode(new byte[]{}, 220);
    public static final String KEY_ID = StringDecoder.decode(new byte[]{}, 26);
    public static final String KEY_TIMESTAMP = StringDecoder.decode(new byte[]{}, 148);
    public static final String KEY_VERSION = StringDecoder2.decode(new byte[]{}, 178);
    public static final String KEY_PACKAGE = StringDecoder.decode(new byte[]{}, 124);
    public static final String KEY_DATA = StringDecoder2.decode(new byte[]{}, 170);
    private static final String KEY_SIGN = StringDecoder.decode(new byte[]{}, 247);
    private static final String KEY_ENABLED = StringDecoder2.decode(new byte[]{}, 173);
    private static final String KEY_MODE = StringDecoder.decode(new byte[]{}, 17);
    public static final String KEY_TOKEN = StringDecoder2.decode(new byte[]{}, 15);
    private static final String KEY_TYPE = StringDecoder.decode(new byte[]{}, 0);
    private static final String KEY_STATUS = StringDecoder.decode(new byte[]{}, 1);
    private static final long THIRTY_MINUTES_MS = 1800000;
    private static final int MAX_SAMPLE_RATE = 100;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_SAMPLED = 1;
    private static final int TYPE_BLOCKED = 2;
    private static final String KEY_CONFIG = StringDecoder2.decode(new byte[]{}, 2);
    private static final String KEY_TIME = StringDecoder.decode(new byte[]{}, 253);
    /**
     * requestConfigs sets this with compareAndSet before any network work and clears it in its
     * finally block. A second concurrent call therefore returns at once instead of waiting.
     */
    private static AtomicBoolean requesting = new AtomicBoolean(false);
    private static ConcurrentHashMap<String, Boolean> statusMap = new ConcurrentHashMap<>();
    /**
     * Maps an event name to the epoch millisecond before which it counts as recently requested.
     * markRequested writes now plus thirty minutes and isCooldownOver reads it. The map lives only
     * in memory, so the cooldown starts empty in each process.
     */
    private static ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<>();
    /**
     * Created when the class loads and bound to the main thread's looper.
     */
    private static ConfigHandler handler = new ConfigHandler(Looper.getMainLooper(), null);

    public static ConcurrentHashMap getStatusMap() {
        return statusMap;
    }

    public static ConfigHandler getHandler() {
        return handler;
    }

    /**
     * 是否已过上次请求后的半小时冷却期
     * @param eventName 事件名
     * @return 是否允许再次请求配置
     */
    public static boolean isRequestAllowed(String eventName) {
        // Checks only the thirty-minute request cooldown, not whether the cached record has
        // expired.
        return isCooldownOver(eventName);
    }

    /**
     * 缓存时间是否过期，无网络时缓存时间一律判定为未过期
     * @param eventName 事件名
     * @return 事件控制配置缓存是否已过期
     */
    private static boolean isCacheExpired(String eventName) {
        // When offline this returns false, so fetchConfig skips the request and the cached record
        // stays in use.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 76), StringDecoder2.decode(new byte[]{}, 177));
            return false;
        }

        CacheRecord record = EventConfigStore.getManager().getEntry(eventName);

        // No stored record means the event has never been fetched, so it counts as expired and
        // triggers a request.
        if (record == null) {
            return true;
        }
        // Example with current time T: an expiry of T+30h is valid; T−1ms has passed and counts as
        // expired; T+60h is more than TWO_DAYS_MS ahead and also counts as expired.
        // processConfigArray always writes expiries under 48 hours ahead, so only a clock change
        // can produce the last case.
        long requestTime = record.expireTime;
        // 过期时间超出当前时间两天以上视为异常时间，允许重新拉取配置
        return requestTime < System.currentTimeMillis() || requestTime - System.currentTimeMillis() > TWO_DAYS_MS;
    }

    /**
     * 是否已不在半小时内不重复拉取配置的期限内
     * @param eventName 事件名
     * @return 是否允许拉取配置
     */
    private static boolean isCooldownOver(String eventName) {
        // Example: markRequested at T stores T+30min. At T+10min the difference is +20min, so the
        // call is blocked. At T+31min the difference is negative, so it is allowed. If the clock
        // is moved back by an hour, the difference exceeds thirty minutes and the call is allowed
        // as well.
        Long expiredTime = expireTimes.get(eventName);
        return expiredTime == null ||
                expiredTime - System.currentTimeMillis() < 0 || (expiredTime - System.currentTimeMillis() > THIRTY_MINUTES_MS);
    }

    /**
     * Sends every name in one request and skips both the cache-expiry check and the cooldown
     * check.
     */
    public static void fetchConfigs(List eventNames) {
        requestConfigs(eventNames);
    }

    /**
     * 缓存已过期时才向服务端请求配置
     *
     * @param eventName 事件名
     */
    public static void fetchConfig(String eventName) {
        // Requests only this one event, wrapped in a single-element list so it shares
        // requestConfigs with the batch path.
        if (isCacheExpired(eventName)) {
            ArrayList<String> eventNames = new ArrayList<>();
            eventNames.add(eventName);
            requestConfigs(eventNames);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 7), StringDecoder2.decode(new byte[]{}, 20));
        }
    }

    /**
     * 构建请求Body
     * @param eventNameList 事件名列表
     * @return 转为JSON字符串的请求body
     */
    private static String buildRequestBody(List<String> eventNameList) {
        // Produces a JSON array with one object per event, holding the name and EventConfigStore's
        // int value for it. processConfigItem later compares that value with the server's version.
        // If an exception stops the loop, the items added so far are still returned.
        JSONArray array = new JSONArray();

        try {
            for (int i = 0; i < eventNameList.size(); i++) {
                JSONObject object = new JSONObject();
                String eventName = eventNameList.get(i);
                object.put(StringDecoder.decode(new byte[]{}, 208), eventName);
                object.put(StringDecoder.decode(new byte[]{}, 144), EventConfigStore.getManager().getIntValue(eventName));
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * 解析服务端返回的控制配置
     *
     * @param content 服务端返回的内容
     * @param eventNameList 请求的事件名列表
     */
    public static void parseResponse(String content, List<String> eventNameList) {
        // A null or empty reply records nothing, so no cooldown is set and the next call may
        // request again.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject rsp = new JSONObject(content);
            // 判断返回结果是否成功
            if (rsp.optInt(StringDecoder2.decode(new byte[]{}, 216)) == 0) {
                // The cooldown is stamped before the data is read. If reading or storing the items
                // throws, the catch below logs it and the events still wait thirty minutes.
                markRequested(eventNameList);
                JSONObject jsonData = rsp.optJSONObject(StringDecoder2.decode(new byte[]{}, 40));
                JSONArray itemArray = jsonData.optJSONArray(StringDecoder.decode(new byte[]{}, 151));
                processConfigArray(itemArray, eventNameList);
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 244) + e.toString());
        }

    }

    /**
     * 请求时间记录
     * @param eventNameList 请求事件名称列表
     */
    private static void markRequested(List<String> eventNameList) {
        // A null or empty list records nothing.
        if (eventNameList == null || eventNameList.size() == 0) {
            return;
        }
        for (int i = 0; i < eventNameList.size(); i++) {
            // Each name gets its own now+30min deadline. A repeated name simply overwrites its
            // earlier entry.
            expireTimes.put(eventNameList.get(i), System.currentTimeMillis() + THIRTY_MINUTES_MS);
        }
    }

    /**
     * Hands the event name to a FetchTask run on ThreadPool instead of working on the caller's
     * thread.
     */
    public static void fetchConfigAsync(String eventName) {
        ThreadPool.execute(new FetchTask(eventName));
    }
    /**
     * 向服务端请求事件控制配置并解析结果，同一时间只允许一个请求
     *
     * @param eventNameList 待请求的事件名列表
     */
    private static void requestConfigs(List<String> eventNameList) {
        Logger.debug(StringDecoder2.decode(new byte[]{}, 89), StringDecoder2.decode(new byte[]{}, 203) + eventNameList.toString());

        // When ControlManager reports this feature disabled, the method returns before touching
        // requesting, so no lock is taken.
        if (ControlManager.isDisabled(StringDecoder2.decode(new byte[]{}, 255))) {
            return;

        }
        // If another request is in flight, this call returns without retrying, and these events
        // are not requested this time.
        if (!requesting.compareAndSet(false, true)) {

            return;
        }

        // Form parameters carry device, app, region and language fields, with the JSON list from
        // buildRequestBody as one entry.
        Map<String, String> params = new HashMap<>();

        String result = null;
        try {
            Context context = ContextHolder.getContext();
            params.put(StringDecoder.decode(new byte[]{}, 187), OaidManager.getInstance().getOaid(context));
            params.put(StringDecoder2.decode(new byte[]{}, 183), ControlManager.getSystemVersion());
            params.put(StringDecoder.decode(new byte[]{}, 149), ControlManager.getDeviceModel());
            // Sends one of two fixed values depending on isGlobalBuild; the global case reuses the
            // KEY_ENABLED constant.
            params.put(StringDecoder.decode(new byte[]{}, 108), ControlManager.isGlobalBuild() ? KEY_ENABLED : StringDecoder.decode(new byte[]{}, 86));
            params.put(StringDecoder2.decode(new byte[]{}, 154), StringDecoder2.decode(new byte[]{}, 115));
            params.put(StringDecoder2.decode(new byte[]{}, 128), ContextHolder.getAppId());
            params.put(StringDecoder2.decode(new byte[]{}, 203), ControlManager.getRegion());
            params.put(StringDecoder2.decode(new byte[]{}, 129), DeviceUtil.getDeviceId());
            params.put(StringDecoder.decode(new byte[]{}, 59), ControlManager.getLanguage());
            String jsonBody = buildRequestBody(eventNameList);
            params.put(StringDecoder2.decode(new byte[]{}, 170), jsonBody);
            params.put(StringDecoder2.decode(new byte[]{}, 80), ControlManager.getAppVersionName());
            params.put(StringDecoder2.decode(new byte[]{}, 81), StringDecoder.decode(new byte[]{}, 97));
            params.put(StringDecoder.decode(new byte[]{}, 228), StringDecoder2.decode(new byte[]{}, 224));
            String url = ServerUrls.getInstance().getConfigUrl();
            Logger.debug(StringDecoder2.decode(new byte[]{}, 140), StringDecoder.decode(new byte[]{}, 240) + url);
            // post returns the reply body directly, so this method waits on the network on the
            // calling thread. The async entry points run it on ThreadPool.
            result = HttpUtils.post(url, params, true);
            // 编码后的字符串数据
            byte[] bs = new byte[16];
            bs[0] = -44;
            bs[1] = -92;
            bs[2] = -44;
            bs[3] = -105;
            bs[4] = -8;
            bs[5] = -106;
            bs[6] = -16;
            bs[7] = -103;
            bs[8] = -2;
            bs[9] = -85;
            bs[10] = -37;
            bs[11] = -65;
            bs[12] = -34;
            bs[13] = -86;
            bs[14] = -49;
            bs[15] = -67;
            Logger.debug(StringDecoder2.decode(bs, 149), StringDecoder.decode(new byte[]{}, 195) + result);
            // Even when result is null or empty, parseResponse simply returns, and the finally
            // block below still releases the flag.
            parseResponse(result, eventNameList);
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 156), StringDecoder2.decode(new byte[]{}, 20) + e.getMessage());
        } finally {
            // Clearing the flag in finally means a failed or thrown request never blocks later
            // requests.
            requesting.set(false);

        }

    }

    /**
     * 将控制配置结果进行持久化
     * @param configArray 服务端返回的控制配置
     * @param eventNameList 请求的事件名列表
     */
    private static void processConfigArray(JSONArray configArray, List<String> eventNameList) throws JSONException {
        // Every stored record gets the same expiry computed below. Any event the reply does not
        // cover is still saved with default values, so the cache is refreshed for every requested
        // name.
        Logger.debug(StringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 32));
        // 有效期为当前时间+24h，再加上最多24h的随机偏移
        long expireTime = System.currentTimeMillis() + 86400000L + (long) (new Random().nextInt(86400000));
        // nextInt(86400000) yields 0 to 86,399,999. The expiry therefore lands between 24 hours
        // and just under 48 hours ahead, which is always below the TWO_DAYS_MS limit in
        // isCacheExpired.
        if (configArray == null || configArray.length() <= 0) {
            // 服务端未返回配置时，为所有请求的事件保存默认配置
            storeEntries(eventNameList, expireTime);
        } else {
            List<String> retEventNameList = new ArrayList<>();
            for (int i = 0; i < configArray.length(); i++) {
                JSONObject item = configArray.optJSONObject(i);
                // A null item or one with an empty name is skipped and not added to
                // retEventNameList, so its event is treated as missing below.
                String eventName = item == null ? "" : item.optString(StringDecoder.decode(new byte[]{}, 67));
                Logger.debug(StringDecoder2.decode(new byte[]{}, 126), StringDecoder2.decode(new byte[]{}, 139) + eventName);
                if (!TextUtils.isEmpty(eventName)) {
                    retEventNameList.add(eventName);
                    processConfigItem(eventName, item, expireTime);
                }
            }
            // Example: requested [a, b, c] and the reply names a and b. c then gets a default
            // record with sample rate 100 and the same expiry.
            storeMissingEntries(eventNameList, expireTime, retEventNameList);
        }
    }

    /**
     * If the local version is positive and the server's version is not newer, only a
     * name-and-expiry record is saved. Otherwise type 0 or 1 stores the item as sent, type 2
     * merges it with the cached list, and any other type is logged and nothing is saved. Example:
     * local 3 and remote 3 give the simple path; local 0 always takes the type branch.
     */
    private static void processConfigItem(String eventName, JSONObject obj, long expireTime) throws JSONException {
        int version = obj == null ? 0 : obj.optInt(StringDecoder.decode(new byte[]{}, 123));
        int localVersion = EventConfigStore.getManager().getIntValue(eventName);
        Logger.debug(StringDecoder.decode(new byte[]{}, 176), StringDecoder2.decode(new byte[]{}, 78) + localVersion + StringDecoder2.decode(new byte[]{}, 223) + version);
        if (localVersion > 0 && version <= localVersion) {
            storeSimpleItem(obj, expireTime);
        } else {
            // A null obj yields −1, which falls into the logged, nothing-saved branch.
            int type = obj != null ? obj.optInt(StringDecoder.decode(new byte[]{}, 175)) : -1;
            Logger.debug(StringDecoder2.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 154) + type);
            if (type != 0 && type != 1) {
                if (type == 2) {
                    storeMergedItem(obj, expireTime);
                } else {
                    Logger.debug(StringDecoder2.decode(new byte[]{}, 4), StringDecoder2.decode(new byte[]{}, 131));
                }
            } else {
                storeItem(obj, expireTime, version);
            }
        }
    }

    /**
     * 保存类型为2的事件控制配置
     * @param obj 事件控制配置
     * @param expireTime 配置的过期时间戳
     */
    private static void storeMergedItem(JSONObject obj, long expireTime) {
        // Saves only when obj contains the checked key. The stored config comes from
        // mergeItemDetails and is null if merging failed.
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (obj != null && obj.has(StringDecoder.decode(new byte[]{}, 56))) {
            CacheRecord record = new CacheRecord();
            record.rawValue = obj.optString(StringDecoder2.decode(new byte[]{}, 118));
            String eventName = obj.optString(StringDecoder.decode(new byte[]{}, 59));
            record.eventName = eventName;
            record.sampleRate = parseSampleRate(obj);
            record.expireTime = expireTime;
            record.config = mergeItemDetails(eventName, obj);
            recordList.add(record);
        } else {
            Logger.debug(StringDecoder2.decode(new byte[]{}, 116), StringDecoder2.decode(new byte[]{}, 252));
        }

        if (!recordList.isEmpty()) {
            EventConfigStore.getManager().saveAsync(recordList);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 180));
        }

    }

    /**
     * Builds a record with only the event name and the new expiry; no other field is set here. The
     * result is saved as a one-element batch.
     */
    private static void storeSimpleItem(JSONObject obj, long expireTime) {
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (obj != null) {
            CacheRecord record = new CacheRecord();
            String eventName = obj.optString(StringDecoder2.decode(new byte[]{}, 123));
            record.eventName = eventName;
            record.expireTime = expireTime;
            recordList.add(record);
        }

        if (!recordList.isEmpty()) {
            EventConfigStore.getManager().saveAsync(recordList);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 195), StringDecoder.decode(new byte[]{}, 62));
        }

    }

    /**
     * Saves obj with its parsed sample rate and new expiry. If obj lacks the checked key, an array
     * is copied from the cached record's config into obj, so a reply without it keeps the earlier
     * cached array.
     */
    private static void storeItem(JSONObject obj, long expireTime, int version) throws JSONException {
        ArrayList<CacheRecord> recordList = new ArrayList<>();
        if (obj != null) {
            CacheRecord record = new CacheRecord();
            record.rawValue = obj.optString(StringDecoder2.decode(new byte[]{}, 185));
            record.eventName = obj.optString(StringDecoder.decode(new byte[]{}, 60));
            record.sampleRate = parseSampleRate(obj);
            record.expireTime = expireTime;
            if (!obj.has(StringDecoder2.decode(new byte[]{}, 4))) {
                CacheRecord cached = EventConfigStore.getManager().getEntry(record.eventName);
                if (cached != null) {
                    JSONObject json = cached.config;
                    if (json != null && json.optJSONArray(StringDecoder2.decode(new byte[]{}, 146)) != null) {
                        JSONArray jsons = cached.config.optJSONArray(StringDecoder2.decode(new byte[]{}, 175));
                        obj.put(StringDecoder2.decode(new byte[]{}, 103), jsons);
                    }
                }
            }

            // The reply object itself becomes the stored config, including any array copied into
            // it above.
            record.config = obj;
            recordList.add(record);
        }

        if (!recordList.isEmpty()) {
            EventConfigStore.getManager().saveAsync(recordList);
        } else {
            Logger.debug(StringDecoder.decode(new byte[]{}, 5), StringDecoder2.decode(new byte[]{}, 191));
        }

    }

    /**
     * Falls back to 100 when the value is missing, non-numeric or outside 0 to 100. Examples: 30
     * gives 30, 150 gives 100, −5 gives 100. A null obj throws inside the try and also gives 100.
     */
    private static int parseSampleRate(JSONObject obj) {
        int sampleRate = MAX_SAMPLE_RATE;
        try {
            int rate = obj.optInt(StringDecoder2.decode(new byte[]{}, 14), MAX_SAMPLE_RATE);
            if (rate >= 0 && rate <= MAX_SAMPLE_RATE) {
                sampleRate = rate;
            }
        } catch (Exception e) {
            Logger.debug(StringDecoder.decode(new byte[]{}, 41), StringDecoder.decode(new byte[]{}, 184) + e.getMessage());
        }
        return sampleRate;
    }

    /**
     * Reads an array from the cached record's config and one from obj, merges them, and writes the
     * result back into obj, which is returned. Any exception returns null, so the stored config
     * for that record is null.
     */
    private static JSONObject mergeItemDetails(String eventName, JSONObject obj) {
        try {
            CacheRecord record = EventConfigStore.getManager().getEntry(eventName);
            JSONArray localArray = record == null || record.config == null ? null : record.config.optJSONArray(StringDecoder2.decode(new byte[]{}, 247));
            JSONArray remoteArray = obj.optJSONArray(StringDecoder2.decode(new byte[]{}, 224));
            JSONArray mergedArray = mergeArrays(localArray, remoteArray);
            obj.put(StringDecoder.decode(new byte[]{}, 242), mergedArray);
            return obj;
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 244), StringDecoder2.decode(new byte[]{}, 68) + e.toString());
        }
        return null;
    }

    /**
     * Edits the cached array in place and returns it. Each remote item first removes the first
     * local item with a matching id. It is then appended only if it passes the check below; an
     * item that fails is only removed, which acts as a delete. Example: local [x1, x2], remote x1′
     * passing gives [x2, x1′], and remote x2 failing gives [x1]. A replaced item moves to the end.
     */
    private static JSONArray mergeArrays(JSONArray localArray, JSONArray remoteArray) {
        JSONArray mergedArray = localArray;
        try {
            if (remoteArray != null) {
                for (int j = 0; j < remoteArray.length(); j++) {
                    JSONObject remoteItem = remoteArray.optJSONObject(j);
                    String remoteId = remoteItem.optString(StringDecoder.decode(new byte[]{}, 57));

                    // The null check lets a missing local array skip the search; a new array is
                    // created only when something is appended.
                    for (int k = 0; mergedArray != null && k < mergedArray.length(); k++) {
                        String localId = mergedArray.optJSONObject(k).optString(StringDecoder2.decode(new byte[]{}, 216));
                        if (TextUtils.equals(remoteId, localId)) {
                            // Only the first match is removed; the break stops the scan so the
                            // indices are not reused after the removal.
                            mergedArray.remove(k);
                            break;
                        }
                    }
                    if (!remoteItem.has(StringDecoder2.decode(new byte[]{}, 200))
                            || remoteItem.has(StringDecoder.decode(new byte[]{}, 179))
                            && !TextUtils.equals(
                            remoteItem.optString(StringDecoder.decode(new byte[]{}, 85)),
                            StringDecoder2.decode(new byte[]{}, 200))) {
                        if (mergedArray == null) {
                            mergedArray = new JSONArray();
                        }
                        mergedArray.put(remoteItem);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 91), StringDecoder2.decode(new byte[]{}, 164) + e.toString());
        }
        // If an exception stops the loop, the partly merged array is returned as it stands.
        return mergedArray;
    }

    /**
     * 为服务端未返回配置的事件保存默认配置
     * @param eventNameList 请求配置的事件列表
     * @param expireTime 事件过期时间戳
     * @param retEventNameList 返回配置的事件列表
     */
    private static void storeMissingEntries(List<String> eventNameList, long expireTime, List<String> retEventNameList) {
        try {
            // Works on a copy so the caller's list is unchanged. removeAll drops every occurrence
            // of each returned name, including duplicates.
            List<String> missing = new ArrayList<>(eventNameList);
            missing.removeAll(retEventNameList);
            if (!missing.isEmpty()) {
                // 存在未返回配置的事件
                storeEntries(missing, expireTime);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 192) + e.toString());
        }

    }

    /**
     * Creates default records with sample rate 100 and no config, then saves them all in one
     * saveAsync batch.
     */
    private static void storeEntries(List<String> eventNameList, long expireTime) {

        try {
            ArrayList<CacheRecord> records = new ArrayList<>();
            for (int i = 0; i < eventNameList.size(); i++) {
                CacheRecord record = new CacheRecord();
                record.eventName = eventNameList.get(i);
                record.sampleRate = MAX_SAMPLE_RATE;
                record.expireTime = expireTime;
                records.add(record);
            }
            EventConfigStore.getManager().saveAsync(records);
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 191) + e.toString());
        }

    }

    public static void saveConfigAsync(JSONObject jsonData) {

        // Hands jsonData to a DelayedSendTask run on ThreadPool, so the caller returns at once.
        ThreadPool.execute(new DelayedSendTask(jsonData));
    }

}
