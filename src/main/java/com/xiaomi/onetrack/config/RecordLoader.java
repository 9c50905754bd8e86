/*
 * Looks up one cached record by event name in the database behind an EventConfigStore, and is a
 * Callable so the lookup can be handed to an executor. loadRecord queries with the event name as
 * the only selection argument, turns the first matching row into a CacheRecord, and closes the
 * cursor on every exit. Any Exception while querying or parsing gives null instead of propagating,
 * while an Error closes the cursor and is rethrown.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

/**
 * Task for querying cache record.
 */
public class RecordLoader implements Callable {

    /**
     * Event name, bound as the single selection argument of the query.
     */
    public final String key;
    public final EventConfigStore store;

    public RecordLoader(EventConfigStore store, String eventName) {
        this.store = store;
        this.key = eventName;
    }

    public CacheRecord loadRecord() throws Exception {
        Cursor cursor = null;
        CacheRecord cacheRecord = null;
        boolean failed = false;
        try {
            try {
                String selection = StringDecoder.limit(new byte[]{}, 216);
                cursor = EventConfigStore.getDbHelper(this.store).getWritableDatabase().query(StringDecoder.limit(new byte[]{}, 59), null, selection, new String[]{this.key}, null, null, null);
                // Column indexes are resolved once before reading. A missing column gives -1, so
                // the getString or getLong call that uses it throws and the load ends as failed.
                int nameIndex = cursor.getColumnIndex(StringDecoder2.limit(new byte[]{}, 217));
                int configIndex = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 145));
                int rawValueIndex = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 141));
                int expireTimeIndex = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 196));
                // Only the first matching row is read; with no rows, cacheRecord stays null.
                if (cursor.moveToNext()) {
                    CacheRecord record = new CacheRecord();
                    record.eventName = cursor.getString(nameIndex);
                    String configJson = cursor.getString(configIndex);
                    // A null or empty config column leaves config null, and getSampleRate is then
                    // called with null.
                    if (!TextUtils.isEmpty(configJson)) {
                        record.config = new JSONObject(configJson);
                    }
                    record.sampleRate = EventConfigStore.getSampleRate(record.config);
                    record.rawValue = cursor.getString(rawValueIndex);
                    record.expireTime = cursor.getLong(expireTimeIndex);
                    cacheRecord = record;
                }
            } catch (Exception e) {
                // Recorded instead of returning here so that the code after the outer try can
                // close the cursor in one place.
                failed = true;
                Logger.log(StringDecoder.limit(new byte[]{}, 57), e.getMessage());
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log(StringDecoder2.limit(new byte[]{}, 39), StringDecoder2.limit(new byte[]{}, 156));
                }
            }
            throw th;
        }

        // Each of the branches below closes the cursor at most once. They differ only in the
        // result: null after a failure, the record when a row matched, null when none matched.
        if (failed) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log(StringDecoder.limit(new byte[]{}, 78), StringDecoder2.limit(new byte[]{}, 109));
                }
            }
            return null;
        }
        if (cacheRecord != null) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.log(StringDecoder2.limit(new byte[]{}, 102), StringDecoder.limit(new byte[]{}, 193));
                }
            }
            return cacheRecord;
        }
        if (cursor == null) {
            return null;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            Logger.log(StringDecoder2.limit(new byte[]{}, 2), StringDecoder2.limit(new byte[]{}, 173));
        }
        return null;
    }

    /**
     * Delegates, so callers get either a CacheRecord or null.
     */
    @Override
    public Object call() throws Exception {
        return loadRecord();
    }
}
