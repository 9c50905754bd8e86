/*
 * Keeps a process-wide cache of a user id, three key/value settings and a JSON array of pending
 * event records, mirrors each of them into MmkvStore, and turns them into a parameter map for a
 * report. All state is static and shared by every instance. loadCache restores it from the store,
 * while handleCallback and saveEvent update it from incoming event maps. reportEvent prunes dated
 * records through removeExpiredEvents, merges SettingsManager's memory parameters and hands the
 * map to ReportSender. Every store key and map key comes from a decoded byte array.
 */
package app.config.remote2;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.base.util.Logger;
import app.asset.loader.MmkvStore;
import app.asset.loader.TimeSync;
import app.data.storage.db.http.SettingsManager;

public class ReportCache {
    public static ReportCache instance;
    public static String userId = "";
    public static String appKey = "";
    public static String deviceId = "";
    public static String channel = "";
    /**
     * Null until loadCache parses stored data or saveEvent creates it. Each element is a
     * JSONObject holding an event name, channel, app key and device id, and saveEvent looks
     * elements up by event name.
     */
    public static JSONArray pendingEvents;
    /**
     * Set the first time removeExpiredEvents gets past its checks, so pruning happens at most once
     * per process.
     */
    public static boolean expiredCleared;

    /**
     * Creates the instance lazily on first call. The instance has no fields of its own, so every
     * instance method works on the same static state.
     */
    public static ReportCache getInstance() {
        if (instance == null) {
            instance = new ReportCache();
        }
        return instance;
    }

    /**
     * Handles up to three independent sections of one map, each entered only when its key is
     * present. The catch-all means a non-String value (ClassCastException) or a JSONException is
     * printed and the sections after it are skipped.
     */
    public static void saveEvent(Map<String, Object> event) {
        try {
            if (event.containsKey(app.common.strings.StringDecoder.decode(new byte[]{}, 24))) {
                userId = (String) event.get(app.common.strings.LiteralDecoder.decode(new byte[]{}, 252));
                saveString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 202), userId);
            }
            if (event.containsKey(app.common.strings.StringDecoder.decode(new byte[]{}, 204))) {
                String key = (String) event.get(app.common.strings.StringDecoder.decode(new byte[]{}, 90));
                String value = (String) event.get(app.common.strings.StringDecoder.decode(new byte[]{}, 98));
                // The setting key decides which of the three static fields takes the value. A key
                // matching none of them changes nothing and stores nothing.
                if (TextUtils.equals(app.common.strings.LiteralDecoder.decode(new byte[]{}, 226), key)) {
                    appKey = value;
                    saveString(app.common.strings.StringDecoder.decode(new byte[]{}, 154), appKey);
                } else if (TextUtils.equals(app.common.strings.LiteralDecoder.decode(new byte[]{}, 0), key)) {
                    deviceId = value;
                    saveString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 254), deviceId);
                } else if (TextUtils.equals(app.common.strings.StringDecoder.decode(new byte[]{}, 171), key)) {
                    channel = value;
                    saveString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 166), channel);
                }
            }
            if (event.containsKey(app.common.strings.StringDecoder.decode(new byte[]{}, 81))) {
                String eventName = (String) event.get(app.common.strings.StringDecoder.decode(new byte[]{}, 187));
                // These locals shadow the static channel, deviceId and appKey. The event record
                // therefore takes values only from this map, and missing entries become empty
                // strings rather than the cached settings.
                String channel = "";
                String deviceId = "";
                String emptyValue = "";
                if (event.containsKey(app.common.strings.LiteralDecoder.decode(new byte[]{}, 253))) {
                    channel = (String) event.get(app.common.strings.LiteralDecoder.decode(new byte[]{}, 83));
                }
                String appKey = event.containsKey(app.common.strings.LiteralDecoder.decode(new byte[]{}, 23))
                        ? (String) event.get(app.common.strings.LiteralDecoder.decode(new byte[]{}, 11)) : emptyValue;
                if (event.containsKey(app.common.strings.LiteralDecoder.decode(new byte[]{}, 17))) {
                    deviceId = (String) event.get(app.common.strings.StringDecoder.decode(new byte[]{}, 47));
                }
                boolean create = true;
                // Searches linearly for a record with the same event name. A match is overwritten
                // in place and creation is skipped, so saving one name again updates its record
                // instead of appending another.
                if (pendingEvents != null && pendingEvents.length() > 0) {
                    for (int i = 0; i < pendingEvents.length(); i++) {
                        JSONObject json = (JSONObject) pendingEvents.get(i);
                        if (json.has(app.common.strings.StringDecoder.decode(new byte[]{}, 91))) {
                            if (TextUtils.equals(json.getString(app.common.strings.StringDecoder.decode(new byte[]{}, 59)), eventName)) {
                                json.put(app.common.strings.StringDecoder.decode(new byte[]{}, 82), eventName);
                                json.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 55), channel);
                                json.put(app.common.strings.StringDecoder.decode(new byte[]{}, 177), appKey);
                                json.put(app.common.strings.StringDecoder.decode(new byte[]{}, 191), deviceId);
                                create = false;
                                break;
                            }
                        }
                    }
                } else {
                    // Reached when the array is null or empty; an existing empty array is reused
                    // rather than replaced.
                    if (pendingEvents == null) {
                        pendingEvents = new JSONArray();
                    }
                }
                if (create) {
                    JSONObject child = new JSONObject();
                    child.put(app.common.strings.StringDecoder.decode(new byte[]{}, 15), eventName);
                    child.put(app.common.strings.StringDecoder.decode(new byte[]{}, 146), channel);
                    child.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 158), appKey);
                    child.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 51), deviceId);
                    pendingEvents.put(child);
                }
                // Re-serializes and persists the whole array after every change so the stored copy
                // matches memory. JSONArray.toString yields at least "[]", so saveString never
                // skips this write.
                saveString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 217), pendingEvents.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Null or empty values are not written, so the stored value survives a blank update even
     * though the caller's field already holds the blank.
     */
    public static void saveString(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            MmkvStore.putString(key, value);
        }
    }

    /**
     * Does nothing while TimeSync reports time zero or after a previous run. The flag is set
     * before the loop, so an exception inside the loop never leads to a second pass.
     */
    public static void removeExpiredEvents() {
        if (TimeSync.getInstance().getNow().getTime() == 0L || expiredCleared) {
            return;
        }
        expiredCleared = true;
        if (pendingEvents != null && pendingEvents.length() > 0) {
            for (int i = 0; i < pendingEvents.length(); i++) {
                try {
                    JSONObject object = (JSONObject) pendingEvents.get(i);
                    if (object.has(app.common.strings.LiteralDecoder.decode(new byte[]{}, 29))) {
                        // Both the stored date string and the formatted current date are split by
                        // decoded separators into three parts, which are compared numerically from
                        // the first part down.
                        String[] expireDate = object.getString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 99)).split(app.common.strings.LiteralDecoder.decode(new byte[]{}, 199));
                        Date date = new Date(TimeSync.getInstance().getNow().getTime());
                        SimpleDateFormat format = new SimpleDateFormat(app.common.strings.LiteralDecoder.decode(new byte[]{}, 50));
                        String nowDateStr = format.format(date);
                        String[] nowDate = nowDateStr.split(app.common.strings.StringDecoder.decode(new byte[]{}, 7));
                        // Entries whose stored date (three numeric parts) lies before the current date are dropped
                        boolean isRemove;
                        // Worked example: now parts [5,3,9] against stored [5,3,8] reach the third
                        // test and remove the entry. Now [5,2,9] against stored [5,3,1] matches no
                        // branch and keeps it.
                        if (Integer.parseInt(nowDate[0]) > Integer.parseInt(expireDate[0])) {
                            isRemove = true;
                        } else if (Integer.parseInt(nowDate[0]) == Integer.parseInt(expireDate[0]) && Integer.parseInt(nowDate[1]) > Integer.parseInt(expireDate[1])) {
                            isRemove = true;
                        } else {
                            isRemove = Integer.parseInt(nowDate[0]) == Integer.parseInt(expireDate[0])
                                    && Integer.parseInt(nowDate[1]) == Integer.parseInt(expireDate[1])
                                    && Integer.parseInt(nowDate[2]) > Integer.parseInt(expireDate[2]);
                        }
                        // JSONArray.remove exists only from API 19 (KITKAT), so on older versions
                        // expired entries stay. Decrementing i makes the element that shifted into
                        // slot i the next one checked. A failure on one entry is caught inside the
                        // loop, so the other entries are still examined.
                        if (isRemove && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            pendingEvents.remove(i);
                            i--;
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the SDK version as a string, then each cached field only if it is non-empty, then the
     * pruned events. Memory parameters are merged last, so any of their keys override same-named
     * entries placed earlier.
     */
    public void reportEvent(int sdkVersion) {
        Logger.logDebugMessage(app.common.strings.LiteralDecoder.decode(new byte[]{}, 39), app.common.strings.StringDecoder.decode(new byte[]{}, 208));
        HashMap params = new HashMap<>();
        params.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 99), "" + sdkVersion);
        if (!TextUtils.isEmpty(userId)) {
            params.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 167), userId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            params.put(app.common.strings.StringDecoder.decode(new byte[]{}, 135), appKey);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            params.put(app.common.strings.StringDecoder.decode(new byte[]{}, 102), deviceId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put(app.common.strings.LiteralDecoder.decode(new byte[]{}, 152), channel);
        }
        if (pendingEvents != null && pendingEvents.length() > 0) {
            // Pruning runs only when records exist. The length is checked again afterwards because
            // pruning may empty the array, and an empty array is not sent.
            removeExpiredEvents();
            if (pendingEvents.length() > 0) {
                params.put(app.common.strings.StringDecoder.decode(new byte[]{}, 178), pendingEvents.toString());
            }
        }
        HashMap memoryParams = SettingsManager.getInstance().memoryParams;
        if (memoryParams != null && memoryParams.size() > 0) {
            params.putAll(memoryParams);
            Logger.logDebugMessage(app.common.strings.LiteralDecoder.decode(new byte[]{}, 90), app.common.strings.StringDecoder.decode(new byte[]{}, 178) + memoryParams.size());
        }
        // Sends the map under a decoded event name. The map is a raw HashMap whose values are
        // Strings here plus whatever memoryParams contributed.
        ReportSender.getInstance().reportEvent(app.common.strings.LiteralDecoder.decode(new byte[]{}, 202), params);
    }

    /**
     * One event name updates the user id, but only when its map carries the expected key. Two
     * other names forward the whole map to saveEvent, and any other name is ignored. If the first
     * name does not match, containsKey is never called.
     */
    public void handleCallback(String eventName, Map<String, Object> eventInfo) {
        if (TextUtils.equals(app.common.strings.StringDecoder.decode(new byte[]{}, 239), eventName) && eventInfo.containsKey(app.common.strings.StringDecoder.decode(new byte[]{}, 19))) {
            userId = (String) eventInfo.get(app.common.strings.LiteralDecoder.decode(new byte[]{}, 127));
            saveString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 64), userId);
        }
        if (TextUtils.equals(app.common.strings.LiteralDecoder.decode(new byte[]{}, 17), eventName) || TextUtils.equals(app.common.strings.LiteralDecoder.decode(new byte[]{}, 70), eventName)) {
            saveEvent(eventInfo);
        }
    }

    /**
     * Restores the four fields, using empty strings when nothing is stored. pendingEvents keeps
     * its previous value, possibly null, when stored data is empty or fails to parse. If saveEvent
     * runs before this, it starts from an empty array and its write overwrites the stored records,
     * so this load needs to come first.
     */
    public void loadCache() {
        userId = MmkvStore.getString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 9), "");
        appKey = MmkvStore.getString(app.common.strings.StringDecoder.decode(new byte[]{}, 158), "");
        deviceId = MmkvStore.getString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 191), "");
        channel = MmkvStore.getString(app.common.strings.StringDecoder.decode(new byte[]{}, 77), "");
        String data = MmkvStore.getString(app.common.strings.LiteralDecoder.decode(new byte[]{}, 161), "");
        if (data.length() > 0) {
            try {
                pendingEvents = new JSONArray(data);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Packs the three version values under decoded keys into a new map on each call, with
     * versionCode boxed to an Integer. It does not read or change the cached state.
     */
    public HashMap<String, Object> createEventMap(int versionCode, String versionName, String customVersionName) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put(app.common.strings.StringDecoder.decode(new byte[]{}, 109), versionCode);
        eventMap.put(app.common.strings.StringDecoder.decode(new byte[]{}, 144), versionName);
        eventMap.put(app.common.strings.StringDecoder.decode(new byte[]{}, 28), customVersionName);
        return eventMap;
    }
}
