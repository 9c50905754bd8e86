/*
 * Deletes stored records older than midnight seven days ago and logs how many were removed. It
 * counts matching rows with a query, then deletes with the same where clause and argument only if
 * any were found. All of this holds the helper's lock, and any exception is logged rather than
 * thrown.
 */
package com.xiaomi.onetrack.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

import obfuscation.strings.text.decode.impl.StringDecoder2;
import obfuscation.strings.text.decode.impl.EmptyMarker;

/**
 * 清理过期记录
 */
public class ExpiredRecordCleaner implements Runnable {
    public final EventDatabase database;

    public ExpiredRecordCleaner(EventDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        // Holding the lock on the helper object keeps the query and delete from interleaving with
        // other code that synchronizes on the same object.
        synchronized (EventDatabase.getHelper(database)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventDatabase.getHelper(database).getWritableDatabase();

                // 查询出7天之前的数据
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient by default, so a day before the first of the year rolls back
                // into the previous year. For example, 15:30 on January 3 becomes December 27, and
                // the next lines move it to 00:00.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long lastDay = calendar.getTimeInMillis();
                String whereClause = EmptyMarker.decode(new byte[]{}, 143);
                String[] whereArgs = new String[]{Long.toString(lastDay)};
                cursor = db.query(EmptyMarker.decode(new byte[]{}, 149), new String[]{}, whereClause, whereArgs,
                        null, null, StringDecoder2.decode(new byte[]{}, 255));

                // An empty result skips the delete, so nothing is deleted or logged when no rows
                // are old enough.
                if (cursor.getCount() != 0) {
                    int count = db.delete(StringDecoder2.decode(new byte[]{}, 201), whereClause, whereArgs);
                    Logger.info(StringDecoder2.decode(new byte[]{-83, -55, -124, -21, -123, -20, -104, -9,
                                    -123, -56, -87, -57, -90, -63, -92, -42}, 236),
                            StringDecoder2.decode(new byte[]{}, 233) + count);
                }
                if (Logger.debugEnabled) {
                    Logger.info(EmptyMarker.decode(new byte[]{}, 133),
                            EmptyMarker.decode(new byte[]{}, 15) + database.getRecordCount());
                }
            } catch (Exception e) {
                Logger.error(StringDecoder2.decode(new byte[]{}, 32), EmptyMarker.decode(new byte[]{}, 113) + e);
            } finally {
                // The cursor is still null if an exception occurred before the query returned.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
