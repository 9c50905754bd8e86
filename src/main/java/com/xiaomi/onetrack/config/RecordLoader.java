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

    public final String key;
    public final EventConfigStore configManager;

    public RecordLoader(EventConfigStore configManager, String str) {
        this.configManager = configManager;
        this.key = str;
    }

    public CacheRecord loadRecord() throws Exception {
        Cursor cursor = null;
        CacheRecord cacheRecord = null;
        boolean failed = false;
        try {
            try {
                String selection = StringDecoder.limit(new byte[]{}, 216);
                cursor = EventConfigStore.getDbHelper(this.configManager).getWritableDatabase().query(StringDecoder.limit(new byte[]{}, 59), null, selection, new String[]{this.key}, null, null, null);
                int columnIndex = cursor.getColumnIndex(StringDecoder2.limit(new byte[]{}, 217));
                int columnIndex2 = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 145));
                int columnIndex3 = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 141));
                int columnIndex4 = cursor.getColumnIndex(StringDecoder.limit(new byte[]{}, 196));
                if (cursor.moveToNext()) {
                    CacheRecord record = new CacheRecord();
                    record.eventName = cursor.getString(columnIndex);
                    String string = cursor.getString(columnIndex2);
                    if (!TextUtils.isEmpty(string)) {
                        record.config = new JSONObject(string);
                    }
                    record.sampleRate = EventConfigStore.getSampleRate(record.config);
                    record.rawValue = cursor.getString(columnIndex3);
                    record.expireTime = cursor.getLong(columnIndex4);
                    cacheRecord = record;
                }
            } catch (Exception e) {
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

    @Override
    public Object call() throws Exception {
        return loadRecord();
    }
}
