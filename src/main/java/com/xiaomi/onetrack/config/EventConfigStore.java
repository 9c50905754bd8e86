/*
 * Caches each event's control config, which it reads from a SQLite database through
 * DatabaseHelper. The configs map holds the last CacheRecord loaded for each event. refreshFlags
 * marks events whose stored row has changed since that load. Reads go through getEntry or
 * findConfigItem: when a record is missing or flagged, RecordLoader runs on the WorkerHandler
 * thread and the caller waits up to five seconds for it. saveConfigs writes rows in one
 * transaction and flags each saved event. The typed getters search the record's item array for one
 * item by name and read a key from it, falling back to the caller's default.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.database.WorkerHandler;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import obfuscation.runtime.core.strings.decode.StringDecoder;
import obfuscation.runtime.core.strings.decode.StringDecoder2;

public class EventConfigStore {
    /**
     * A sample rate is a percentage, so 100 is its ceiling. It is also the value returned when no
     * rate can be read.
     */
    private static final int MAX_PERCENT = 100;

    private static final String defaultTag = null;
    /**
     * Uses a concurrent map because records are put on callers' threads while saveConfigs flags
     * events from whichever thread runs it.
     */
    private ConcurrentHashMap<String, CacheRecord> configs = new ConcurrentHashMap<>();
    /**
     * saveConfigs sets an event's flag to true and a successful loadEntry sets it back to false.
     * An event that was never saved in this process has no flag at all.
     */
    private ConcurrentHashMap<String, Boolean> refreshFlags = new ConcurrentHashMap<>();
    private DatabaseHelper dbHelper;

    /**
     * The argument is ignored; this constructor only hands over to the private one, and Holder
     * uses it with null.
     */
    public EventConfigStore(BatchInsertTask marker) {
        this();
    }

    /**
     * The store must be created after ContextHolder.init has run; otherwise DatabaseHelper is
     * given a null context.
     */
    private EventConfigStore() {
        Context context = ContextHolder.getContext();
        dbHelper = new DatabaseHelper(context);
    }

    public static EventConfigStore getManager() {
        return EventConfigStore.Holder.getInstance();
    }

    public static DatabaseHelper getDbHelper(EventConfigStore manager) {
        return manager.dbHelper;
    }

    public static void saveConfigsOf(EventConfigStore manager, ArrayList list) {
        manager.saveConfigs(list);
    }

    public static class Holder {
        /**
         * The JVM sets up Holder only on its first use, so the store is built lazily and exactly
         * once.
         */
        private static final EventConfigStore INSTANCE = new EventConfigStore(null);

        private Holder() {
        }

        public static EventConfigStore getInstance() {
            return EventConfigStore.Holder.INSTANCE;
        }
    }

    /**
     * Returns before anything is written, because BatchInsertTask runs later on the WorkerHandler
     * thread.
     */
    public void saveAsync(ArrayList<CacheRecord> entries) {
        WorkerHandler.post(new BatchInsertTask(this, entries));
    }

    /**
     * Blocks until the DeleteTask has run on the worker thread, then drops the cached record so
     * the next read reloads from the database. If the wait fails, the trace is printed and the
     * record is still dropped.
     */
    public void loadSync(String eventName) {
        FutureTask<Object> task = new FutureTask<>(new DeleteTask(this, eventName), null);
        WorkerHandler.post(task);
        try {
            task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        configs.remove(eventName);
    }

    /**
     * Returns the default when the event has no matching item. It also returns the default when
     * the item lacks the key or its value is not a boolean, because JSONObject throws and the
     * catch takes over. getString, getInt, getLong and getDouble follow the same pattern.
     */
    public boolean getBoolean(String eventName, String configName, String jsonPathKey,
                              boolean defaultValue) {
        try {
            JSONObject configJSON = this.findConfigItem(eventName, configName);
            if (configJSON == null) {
                Logger.info(StringDecoder.decode(new byte[]{}, 223), StringDecoder.decode(new byte[]{}, 1));
                return defaultValue;
            } else {
                return configJSON.getBoolean(jsonPathKey);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 42),
                    StringDecoder2.decode(new byte[]{}, 90) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Reads one named field of the whole config, not of an item. It gives "" when there is no
     * record or no config, and optString gives "" when the field is missing.
     */
    public String getStringValue(String eventName) {
        CacheRecord entry = this.getEntry(eventName);
        if (entry != null && entry.config != null) {
            return entry.config.optString(StringDecoder.decode(new byte[]{}, 19));
        }
        return "";
    }

    public String getString(String eventName, String configName, String jsonPathKey,
                            String defaultValue) {
        try {
            JSONObject configJSON = this.findConfigItem(eventName, configName);
            if (configJSON == null) {
                Logger.info(StringDecoder2.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 3));
                return defaultValue;
            } else {
                return configJSON.getString(jsonPathKey);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 124),
                    StringDecoder2.decode(new byte[]{}, 131) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Returns "" only when there is no record. A record whose rawValue is null makes this return
     * null.
     */
    public String getRawValue(String eventName) {
        CacheRecord entry = this.getEntry(eventName);
        if (entry != null) {
            return entry.rawValue;
        }
        return "";
    }

    public int getInt(String eventName, String configName, String jsonPathKey, int defaultValue) {
        try {
            JSONObject configJSON = this.findConfigItem(eventName, configName);
            if (configJSON == null) {
                Logger.info(StringDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 126));
                return defaultValue;
            } else {
                return configJSON.getInt(jsonPathKey);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 207),
                    StringDecoder.decode(new byte[]{}, 103) + e.toString());
            return defaultValue;
        }
    }

    /**
     * optInt gives 0 when the field is missing or cannot be read as a number, the same value as
     * when there is no record.
     */
    public int getIntValue(String eventName) {
        CacheRecord entry = this.getEntry(eventName);
        if (entry != null && entry.config != null) {
            return entry.config.optInt(StringDecoder2.decode(new byte[]{}, 93));
        } else {
            return 0;
        }
    }

    public long getLong(String eventName, String configName, String jsonPathKey, long defaultValue) {
        try {
            JSONObject configJSON = this.findConfigItem(eventName, configName);
            if (configJSON == null) {
                Logger.info(StringDecoder2.decode(new byte[]{}, 32), StringDecoder2.decode(new byte[]{}, 236));
                return defaultValue;
            } else {
                return configJSON.getLong(jsonPathKey);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 223),
                    StringDecoder.decode(new byte[]{}, 146) + e.toString());
            return defaultValue;
        }
    }

    public double getDouble(String eventName, String configName, String jsonPathKey,
                            double defaultValue) {
        try {
            JSONObject configJSON = this.findConfigItem(eventName, configName);
            if (configJSON == null) {
                Logger.info(StringDecoder.decode(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 26));
                return defaultValue;
            } else {
                return configJSON.getDouble(jsonPathKey);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 38),
                    StringDecoder2.decode(new byte[]{}, 59) + e.toString());
            return defaultValue;
        }
    }

    /**
     * An empty name returns null without touching either map. Otherwise the record is reloaded
     * when it is absent or flagged. If that load fails or times out, the old cached record, if
     * there is one, is returned, or else null.
     */
    public CacheRecord getEntry(String eventName) {
        Logger.info(StringDecoder.decode(new byte[]{}, 77), StringDecoder.decode(new byte[]{}, 120) + eventName);
        if (TextUtils.isEmpty(eventName)) {
            return null;
        } else {
            Logger.info(StringDecoder.decode(new byte[]{}, 92),
                    StringDecoder2.decode(new byte[]{}, 237) + this.refreshFlags
                            + StringDecoder2.decode(new byte[]{}, 124) + String.valueOf(this.configs.get(eventName)));
            try {
                // && binds tighter than ||, so this reads: absent, or (flag present and true). The
                // containsKey test keeps a missing flag from being unboxed as null.
                if (this.configs.get(eventName) == null || this.refreshFlags.containsKey(eventName) && this.refreshFlags.get(
                        eventName)) {
                    loadEntry(eventName);
                }
            } catch (Exception e) {
                Logger.error(StringDecoder2.decode(new byte[]{}, 18),
                        StringDecoder2.decode(new byte[]{}, 34) + e.getMessage());
            }

            return this.configs.get(eventName);
        }
    }

    public void loadEntry(String eventName) {
        // RecordLoader runs on the worker thread and the caller waits at most 5 seconds. A timeout
        // ends in the catch with the cache unchanged, and a result that arrives later is dropped.
        FutureTask<?> bgTask = new FutureTask<>(new RecordLoader(this, eventName));
        WorkerHandler.post(bgTask);

        try {
            CacheRecord item = (CacheRecord) bgTask.get(5L, TimeUnit.SECONDS);
            if (item != null) {
                // Only a non-null record is cached and clears the flag. A null result leaves the
                // flag set, so the next read tries again.
                this.configs.put(eventName, item);
                this.refreshFlags.put(eventName, false);
                if (Logger.debugEnabled) {
                    Logger.info(StringDecoder2.decode(new byte[]{}, 202),
                            StringDecoder2.decode(new byte[]{}, 111) + eventName
                                    + StringDecoder.decode(new byte[]{}, 175) + item.toString());
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 247),
                    StringDecoder.decode(new byte[]{}, 70) + e.toString());
        }
    }

    /**
     * Reads a top-level key of the config rather than of an item. It returns false when there is
     * no record, no config, no such key, or an error; optBoolean also gives false for values it
     * cannot read as a boolean.
     */
    public boolean getFlag(String eventName, String key) {
        try {
            CacheRecord record = this.getEntry(eventName);
            if (record != null && record.config != null && record.config.has(key)) {
                return record.config.optBoolean(key);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 133),
                    StringDecoder2.decode(new byte[]{}, 220) + e.toString());
        }
        return false;
    }

    /**
     * The value is clamped back to the default when it is out of range. For example, 30 stays 30,
     * while 150, -5 or a missing value all give 100.
     */
    private static int parseSampleRate(JSONObject sampleRateJSON) {
        int rate = MAX_PERCENT;
        try {
            rate =
                    sampleRateJSON.optInt(
                            StringDecoder2.decode(new byte[]{}, 8), MAX_PERCENT);
            if (rate < 0 || rate > MAX_PERCENT) {
                rate = MAX_PERCENT;
            }
        } catch (Exception e) {
            Logger.info(StringDecoder2.decode(new byte[]{}, 196),
                    StringDecoder2.decode(new byte[]{}, 148) + e.getMessage());
        }
        return rate;
    }

    /**
     * An empty name gives 100. A record is loaded only when none is cached, but getInt also
     * reloads flagged records through findConfigItem. The item's rate is read with -1 as its
     * default, so -1 means the item has no rate and the record's own sampleRate is used instead.
     * Any other item value, such as 20, is returned as read, without the 0 to 100 clamp that
     * parseSampleRate applies. No record or an exception gives 100.
     */
    public long getSampleRateLimit(String eventName, String itemName) {
        if (TextUtils.isEmpty(eventName)) {
            return MAX_PERCENT;
        } else {
            int sampleRate = 0;

            try {
                if (this.configs.get(eventName) == null) {
                    loadEntry(eventName);
                }

                if (this.configs.get(eventName) != null) {
                    sampleRate = this.getInt(eventName, itemName, StringDecoder2.decode(new byte[]{}, 45),
                            -1);
                    if (sampleRate == -1) {
                        CacheRecord cacheRecord = this.configs.get(eventName);
                        if (cacheRecord != null) {
                            Logger.info(StringDecoder.decode(new byte[]{}, 107),
                                    StringDecoder2.decode(new byte[]{}, 221) + cacheRecord.sampleRate);
                            return cacheRecord.sampleRate;
                        }
                    }

                    Logger.info(StringDecoder2.decode(new byte[]{}, 51),
                            StringDecoder2.decode(new byte[]{}, 140) + sampleRate);
                    return sampleRate;
                }
            } catch (Exception exception) {
                Logger.error(StringDecoder2.decode(new byte[]{}, 168),
                        StringDecoder2.decode(new byte[]{}, 18) + exception.toString());
            }
            Logger.info(StringDecoder.decode(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 0));
            return MAX_PERCENT;
        }
    }

    /**
     * A public way in to parseSampleRate, with the same clamping to 0 to 100.
     */
    public static int getSampleRate(JSONObject entry) {
        return parseSampleRate(entry);
    }

    /**
     * Writes all entries in one transaction. For each entry it counts the rows with that event
     * name, updates them if there are any and inserts a row otherwise, then flags the event for
     * reload. The config and raw value columns are set only when non-null, so an update keeps a
     * row's old column value where the new entry holds null.
     */
    private void saveConfigs(ArrayList<CacheRecord> entries) {
        SQLiteDatabase db = null;
        // Each way out of the try block logs a failed endTransaction with its own message.
        boolean succeeded = false;
        boolean failureLogged = false;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();

            String whereStatement =
                    StringDecoder2.decode(new byte[]{}, 40);
            for (CacheRecord entry : entries) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, 10), entry.eventName);
                values.put(StringDecoder.decode(new byte[]{}, 59), entry.expireTime);
                if (entry.config != null) {
                    values.put(StringDecoder2.decode(new byte[]{}, 167), entry.config.toString());
                }

                if (entry.rawValue != null) {
                    values.put(StringDecoder2.decode(new byte[]{}, 28), entry.rawValue);
                }

                long l = DatabaseUtils.queryNumEntries(db, StringDecoder2.decode(new byte[]{}, 69), whereStatement,
                        new String[]{entry.eventName});
                if (l > 0L) {
                    int count = db.update(StringDecoder.decode(new byte[]{}, 43), values, whereStatement,
                            new String[]{entry.eventName});
                    Logger.info(StringDecoder2.decode(new byte[]{}, 117),
                            StringDecoder.decode(new byte[]{}, 27) + count);
                } else {
                    long row = db.insert(StringDecoder2.decode(new byte[]{}, 182), null, values);
                    Logger.info(StringDecoder.decode(new byte[]{}, 208),
                            StringDecoder.decode(new byte[]{}, 234) + row);
                }
                // If a later entry throws, the whole transaction rolls back, but flags set for
                // earlier entries stay true. Those events are then simply reloaded from the
                // unchanged database.
                refreshFlags.put(entry.eventName, true);
            }
            // This is marked only after the loop finishes, so endTransaction commits every row or
            // none of them.
            db.setTransactionSuccessful();
            succeeded = true;
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 13), e);
            failureLogged = true;
        } finally {
            // db is null when getWritableDatabase threw, and then there is no transaction to end.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception endError) {
                    if (succeeded) {
                        Logger.error(StringDecoder2.decode(new byte[]{}, 33),
                                StringDecoder2.decode(new byte[]{}, 26) + endError);
                    } else if (failureLogged) {
                        Logger.error(StringDecoder2.decode(new byte[]{}, 82),
                                StringDecoder2.decode(new byte[]{}, 53) + endError);
                    } else {
                        Logger.error(StringDecoder2.decode(new byte[]{}, 104),
                                StringDecoder2.decode(new byte[]{}, 89) + endError);
                    }
                }
            }
        }
    }

    /**
     * Returns null when either name is empty, reloading the record first as getEntry does. It then
     * scans the config's item array for the first object whose name field equals configItem, so
     * the first of any duplicates wins. An error, such as an array element that is not an object,
     * is logged and gives null.
     */
    private JSONObject findConfigItem(String eventName, String configItem) {
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(configItem)) {
            try {
                if (this.configs.get(eventName) == null ||
                        this.refreshFlags.containsKey(eventName) && this.refreshFlags.get(eventName)) {
                    loadEntry(eventName);
                }

                CacheRecord entry = this.configs.get(eventName);
                if (entry != null && entry.config != null) {
                    JSONArray jsonArray =
                            entry.config.optJSONArray(StringDecoder.decode(new byte[]{}, 246));
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonKey = jsonArray.getJSONObject(i);
                            if (TextUtils.equals(configItem,
                                    jsonKey.optString(StringDecoder.decode(new byte[]{}, 124)))) {
                                if (Logger.debugEnabled) {
                                    Logger.info(StringDecoder.decode(new byte[]{}, 140),
                                            StringDecoder2.decode(new byte[]{}, 193) +
                                                    (jsonKey != null ? jsonKey.toString() : ""));
                                }

                                return jsonKey;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, 207),
                        StringDecoder.decode(new byte[]{}, 204) + e.toString());
            }

            return null;
        } else {
            return null;
        }
    }
}
