/*
 * Keeps track records in a local SQLite database through one lazily created shared instance, and
 * hands them back in capped batches. Writes come in through insertRecord(EventParams), which
 * queues a RecordInsertTask on BackgroundHandler, while the private insertRecord(TrackRecord) does
 * the actual insert and is reached from other classes through the static insertEvent. queryEvents
 * walks the rows in the query's sort order, lets shouldRetry skip rows whose wait has not passed,
 * and returns up to 100 of them in an EventBatch; deleteByIds and updateStatus then act on row
 * ids. The methods that change or scan rows lock on dbHelper, so those calls run one at a time.
 */
package com.xiaomi.onetrack.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.storage.async.BackgroundHandler;
import com.xiaomi.onetrack.schedule.EventBatch;
import com.xiaomi.onetrack.storage.event.TrackRecord;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import obfuscation.strings.runtime.codec.decoder.StringDecoder;
import obfuscation.strings.runtime.codec.decoder.StringDecoder2;

/**
 * Stores track records in SQLite and hands them out in batches.
 */
public class EventDatabase {
    private static final String debugTag = null;
    private static final String fallbackTag = null;

    /**
     * Opens the database through SQLiteOpenHelper at schema version 1; onCreate runs one statement
     * when the file is first created, and onUpgrade is empty, so raising DATABASE_VERSION would
     * leave existing tables as they are.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String COLUMN_ID = null;
        public static final String COLUMN_CATEGORY = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_CONTENT = null;
        public static final String COLUMN_TIME = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_FLAG = null;
        public static final String COLUMN_SIZE = null;
        private static final int DATABASE_VERSION = 1;

        private static final String CREATE_TABLE_SQL = null;

        public DatabaseHelper(Context context) {
            // A null CursorFactory makes SQLite use its default cursors; the name and version
            // passed here decide which file is opened and when onCreate or onUpgrade fire.
            super(context, StringDecoder.decode(new byte[]{}, 125), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, so the table layout is fixed at
            // first creation.
            db.execSQL(StringDecoder2.limit(new byte[]{}, 222));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static final int RETENTION_LIMIT = 300;
    private static final int MAX_SIZE_BYTES = 200 * 1024;
    /**
     * Upper bound on records returned by one queryEvents call; the loop stops as soon as it has
     * taken this many.
     */
    private static final int MAX_BATCH_SIZE = 100;
    /**
     * shouldRetry never picks rows whose retry count has reached this value; counts 1 to 3 map to
     * SyncConfig intervals at indices 0 to 2.
     */
    private static final int MAX_RETRY_LEVEL = 4;
    private static final int KEEP_DAYS = 7;

    /**
     * Set once by init and then handed to every caller of getInstance.
     */
    private static EventDatabase instance;
    private final DatabaseHelper dbHelper;

    /**
     * Private, so instances come only from init; takes its Context from ContextHolder and queues
     * the background cleaner as soon as the helper exists.
     */
    private EventDatabase() {
        Context context = ContextHolder.getContext();
        this.dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    /**
     * 插入数据
     */
    public static long insertEvent(EventDatabase database, TrackRecord record) {
        // Static bridge to the private insertRecord(TrackRecord) for other classes; returns the
        // new row id, or -1 for an invalid record or any failure.
        return database.insertRecord(record);
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row. Failures are only printed,
     * so callers never learn of them.
     */
    private void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete(StringDecoder2.limit(new byte[]{}, 61), null, null);
            Logger.i(StringDecoder.decode(new byte[]{}, 232),
                    StringDecoder.decode(new byte[]{}, 236));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the dbHelper lock for the whole scan so inserts and deletes cannot interleave with it.
     * Returns an EventBatch of at most MAX_BATCH_SIZE records, or null after any exception.
     */
    public EventBatch queryEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Selects all columns of all rows; the last argument is the ORDER BY, so it
                // decides which eligible rows fill the batch first.
                cursor = db.query(
                    StringDecoder2.limit(new byte[]{}, 70),
                    null, null, null, null, null,
                    StringDecoder.decode(new byte[]{}, 70)
                );
                int rowIdIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 156));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 165));
                cursor.getColumnIndex(StringDecoder2.limit(new byte[]{}, 4));
                cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 41));
                int timeIndex = cursor.getColumnIndex(StringDecoder2.limit(new byte[]{}, 251));
                int urlIndex = cursor.getColumnIndex(StringDecoder2.limit(new byte[]{}, 60));
                int retryIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, 14));
                ArrayList<TrackRecord> recordList = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                int count = 0;

                // Example: with 250 eligible rows the loop breaks after the 100th, with the cursor
                // still on that row. Rows that shouldRetry rejects do not count toward the cap.
                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(retryIndex);
                    long timestamp = cursor.getLong(timeIndex);
                    if (!shouldRetry(currentTime, timestamp, retryCount)) {
                        continue;
                    }
                    // Only rows that passed shouldRetry are turned into records, carrying id, url,
                    // timestamp and retry count for later deleteByIds or updateStatus calls.
                    int rowId = cursor.getInt(rowIdIndex);
                    String url = cursor.getString(urlIndex);
                    TrackRecord record = new TrackRecord();
                    record.setUrl(url);
                    record.setRowId(rowId);
                    record.setTimestamp(timestamp);
                    record.setRetryCount(retryCount);
                    recordList.add(record);
                    count++;
                    if (count >= MAX_BATCH_SIZE) {
                        break;
                    }
                }

                // false when rows remain beyond this batch
                boolean isLastBatch = true;
                // An empty batch keeps isLastBatch true.
                if (recordList.size() > 0) {
                    Logger.i(StringDecoder2.limit(
                            new byte[]{18, 118, 59, 84, 58, 83, 39, 72, 58, 119, 22, 120, 25, 126, 27, 105}, 83),
                            StringDecoder.decode(new byte[]{98, 81, 104, 56, 88, 68, 49, 90, 101, 82, 82, 55, 70, 88,
                                    119, 73, 90, 120, 85, 49, 82, 105, 57, 86, 77, 66, 65, 113, 10}, 10)
                                    + recordList.size());
                    // isAfterLast is true only when moveToNext ran past the end, meaning the cap
                    // was not hit. If the cap is hit on the very last row, the cursor still sits
                    // on it, so the batch is reported as not last although nothing remains.
                    if (cursor.isAfterLast()) {
                        Logger.i(StringDecoder2.limit(new byte[]{}, 148), StringDecoder2.limit(new byte[]{}, 61));
                    } else {
                        isLastBatch = false;
                    }
                }

                // count always equals recordList.size() here, since both grow together.
                return new EventBatch(count, recordList, isLastBatch);
            } catch (SQLiteBlobTooBigException e) {
                Logger.w(StringDecoder2.limit(new byte[]{}, 88),
                        StringDecoder.decode(new byte[]{}, 68), e);
                // A row larger than the cursor window would fail every later query, so the whole
                // table is cleared and null is returned.
                clearAll();
            } catch (Exception e) {
                Logger.e(StringDecoder2.limit(new byte[]{}, 187), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached only after an exception, so callers must handle a null batch.
            return null;
        }
    }

    /**
     * Runs ExpiredRecordCleaner on BackgroundHandler rather than on the calling thread; the
     * constructor calls this once per instance.
     */
    public void scheduleCleanup() {
        BackgroundHandler.post(new ExpiredRecordCleaner(this));
    }

    /**
     * Under the lock, counts rows matching a where clause bound to the literal argument 4, and
     * deletes with the same clause and argument only when that count is not zero. Exceptions are
     * logged at debug level and swallowed.
     */
    public void deleteOldRecords() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String whereClause = StringDecoder.decode(new byte[]{}, 202);
                String[] whereArgs = new String[]{Long.toString(4L)};
                // Only getCount is read from this cursor; the finally block closes it on every
                // path.
                cursor = db.query(StringDecoder2.limit(new byte[]{}, 120), new String[]{}, whereClause, whereArgs, null, null,
                        StringDecoder.decode(new byte[]{}, 230));
                if (cursor.getCount() != 0) {
                    int deleted = db.delete(StringDecoder.decode(new byte[]{}, 69), whereClause, whereArgs);
                    Logger.i(StringDecoder.decode(new byte[]{}, 176),
                            StringDecoder2.limit(new byte[]{}, 151) + deleted);
                }

                // getRecordCount runs an extra COUNT query, so the total is logged only when debug
                // logging is on.
                if (Logger.debugEnabled) {
                    Logger.i(StringDecoder.decode(new byte[]{}, 171),
                            StringDecoder.decode(new byte[]{}, 164) + getRecordCount());
                }
            } catch (Exception e) {
                Logger.d(StringDecoder2.limit(new byte[]{}, 144),
                        StringDecoder2.limit(new byte[]{}, 236) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries. It takes no lock itself; the locked methods
     * call it while they hold dbHelper.
     */
    public long getRecordCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, StringDecoder2.limit(new byte[]{}, 121));
    }

    /**
     * The returned helper is also the lock object the row methods synchronize on, so outside code
     * that locks it joins the same serialization.
     */
    public static DatabaseHelper getHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * Builds the instance on first use through init, so callers need not call init first.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            init(ContextHolder.getContext());
        }
        return instance;
    }

    /**
     * Double-checked locking on the class keeps concurrent first calls from building two
     * instances; once the instance exists, later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    /**
     * Returns at once: the insert runs later on BackgroundHandler, so the caller gets no row id,
     * and a failure to post is only logged.
     */
    public void insertRecord(EventParams eventParams) {
        try {
            BackgroundHandler.post(new RecordInsertTask(this, eventParams));
        } catch (Throwable e) {
            Logger.i(StringDecoder.decode(new byte[]{}, 22),
                    StringDecoder.decode(new byte[]{}, 101) + e.getMessage());
        }
    }

    /**
     * Returns -1 for a record whose isValid is false, before the database is opened. Otherwise it
     * stores category, content, source, timestamp and url; SQLiteDatabase.insert returns the new
     * row id or -1, and any Throwable is logged and also gives -1.
     */
    private long insertRecord(TrackRecord record) {
        synchronized (dbHelper) {
            long recordId = -1L;
            try {
                if (!record.isValid()) {
                    Logger.v(StringDecoder.decode(new byte[]{}, 187),
                            StringDecoder.decode(new byte[]{}, 30) + record.getSource());
                    return -1L;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, 56), record.getCategory());
                values.put(StringDecoder2.limit(new byte[]{}, 198), record.getContent());
                values.put(StringDecoder2.limit(new byte[]{}, 115), record.getSource());
                values.put(StringDecoder.decode(new byte[]{}, 129), record.getTimestamp());
                values.put(StringDecoder.decode(new byte[]{}, 83), record.getUrl());
                recordId = db.insert(StringDecoder2.limit(new byte[]{}, 38), null, values);
                Logger.i(StringDecoder2.limit(new byte[]{-94, -58, -117, -28, -118, -29, -105, -8, -118, -57, -90, -56,
                                -87, -50, -85, -39}, 227),
                        StringDecoder2.limit(new byte[]{}, 137) + recordId);

                if (Logger.debugEnabled) {
                    Logger.i(StringDecoder.decode(new byte[]{}, 174),
                            StringDecoder2.limit(new byte[]{}, 226) + getRecordCount());
                }
                return recordId;
            } catch (Throwable th) {
                Logger.i(StringDecoder2.limit(new byte[]{}, 145),
                        StringDecoder2.limit(new byte[]{}, 225) + th.getMessage());
                return -1L;
            }
        }
    }

    /**
     * Writes all ids into one where clause and deletes them in a single call. Returns the number
     * of rows deleted, or 0 for a null or empty list or after an exception.
     */
    public int deleteByIds(ArrayList<Integer> list) {
        synchronized (dbHelper) {
            if (list != null && list.size() != 0) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Capacity is the first id's digit count plus one separator per id, plus 16
                    // spare: first id 1234 with 3 ids gives (4+1)*3+16 = 31. Longer later ids only
                    // make the builder grow.
                    StringBuilder sb = new StringBuilder((Long.toString(list.get(0).intValue()).length() + 1) * list.size() + 16);
                    sb.append(StringDecoder.decode(new byte[]{}, 16));
                    sb.append(StringDecoder.decode(new byte[]{}, 59));
                    sb.append(list.get(0));
                    int size = list.size();
                    // The first id is appended before the loop, so a separator goes only between
                    // ids, never before the first or after the last.
                    for (int i = 1; i < size; i++) {
                        sb.append(StringDecoder.decode(new byte[]{}, 134));
                        sb.append(list.get(i));
                    }
                    sb.append(StringDecoder2.limit(new byte[]{}, 98));

                    String sql = sb.toString();
                    // Where args are null because the id values are already written into the
                    // clause text.
                    int deleted = db.delete(StringDecoder.decode(new byte[]{}, 121), sql, null);
                    Logger.i(StringDecoder2.limit(new byte[]{6, 98, 47, 64, 46, 71, 51, 92, 46, 99, 2, 108, 13, 106, 15,
                                    125}, 71),
                            StringDecoder.decode(new byte[]{}, 250) + deleted);

                    if (Logger.debugEnabled) {
                        Logger.i(StringDecoder.decode(new byte[]{}, 219),
                                StringDecoder2.limit(new byte[]{}, 77) + getRecordCount());
                    }
                    return deleted;
                } catch (Exception e) {
                    Logger.w(StringDecoder2.limit(new byte[]{}, 179),
                            StringDecoder2.limit(new byte[]{}, 12) + e);
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * Runs one execSQL per id inside a single transaction, so the updates commit together or, on
     * an error, none of them do. Every path ends the transaction and closes the database, so the
     * next helper call reopens it.
     */
    public void updateStatus(ArrayList<Integer> list) {
        synchronized (dbHelper) {
            try {
                if (list == null || list.size() <= 0) {
                    return;
                }
                StringDecoder2.limit(new byte[]{}, 237);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    Iterator<Integer> it = list.iterator();
                    while (it.hasNext()) {
                        int intValue = it.next().intValue();
                        // The format takes four text pieces plus the id, giving one statement per
                        // list entry.
                        db.execSQL(String.format(StringDecoder2.limit(new byte[]{}, 189),
                                StringDecoder2.limit(new byte[]{}, 158),
                                StringDecoder2.limit(new byte[]{}, 15),
                                StringDecoder.decode(new byte[]{}, 242),
                                StringDecoder.decode(new byte[]{}, 222), Integer.valueOf(intValue)));
                    }
                    // Set only after every id has run; endTransaction then commits, while an
                    // exception before this rolls back all earlier updates.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.w(StringDecoder2.limit(new byte[]{}, 26),
                            StringDecoder2.limit(new byte[]{}, 81) + e.getMessage());
                    // Ending without setTransactionSuccessful rolls back; the method then returns
                    // without telling the caller.
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception closeError) {
                            Logger.w(StringDecoder2.limit(new byte[]{}, 178),
                                    StringDecoder2.limit(new byte[]{}, 116) + closeError.getMessage());
                        }
                    }
                    return;
                } catch (Throwable th) {
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception closeError) {
                            Logger.w(StringDecoder2.limit(new byte[]{}, 24),
                                    StringDecoder.decode(new byte[]{}, 211) + closeError.getMessage());
                        }
                    }
                    // A Throwable that is not an Exception is rethrown after cleanup, caught by
                    // the outer catch and logged there, so none leaves this method.
                    throw th;
                }
                // Success path: endTransaction commits the updates marked successful above.
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        Logger.w(StringDecoder.decode(new byte[]{55, 73, 106, 70, 113, 115, 83, 116, 50, 98, 98, 69, 105,
                                        101, 105, 71, 53, 52, 68, 108, 108, 119, 61, 61, 10}, 173),
                                StringDecoder2.limit(new byte[]{}, 141) + e.getMessage());
                    }
                }
            } catch (Throwable th) {
                Logger.i(StringDecoder.decode(new byte[]{}, 55),
                        StringDecoder2.limit(new byte[]{}, 255) + th.getMessage());
            }
        }
    }

    // Records with retries left are taken again only once the interval of their retry level has passed.
    public boolean shouldRetry(long currentTime, long timestamp, int retryCount) {
        // Zero or negative counts are always taken at once.
        if (retryCount <= 0) {
            return true;
        }
        if (retryCount < MAX_RETRY_LEVEL) {
            // Level n waits interval index n-1. Example: retryCount 2, an interval of 60000 at
            // index 1, timestamp 100000 and current 150000 give 50000 < 60000, so the row waits.
            // Math.abs treats a clock set backward as elapsed time too.
            int interval = SyncConfig.getInterval(retryCount - 1);
            return Math.abs(currentTime - timestamp) >= interval;
        }
        // Counts of MAX_RETRY_LEVEL or more are never retried, so such rows stay until something
        // deletes them.
        return false;
    }
}
