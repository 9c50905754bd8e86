/*
 * Stores analytics events in a local SQLite table with AES-encrypted payloads, and reads them back
 * in size-limited batches for upload. insertAsync posts an EventTask to WorkerHandler, and
 * doInsert gives other classes a way into the private insertEvent. queryEvents turns stored rows
 * into a QueryResult or returns null, and deleteByIds removes rows by id and refreshes
 * SyncConfig's store-empty flag. Inserts and deletes lock on the shared dbHelper. Building the
 * singleton also queues an ExpiredRecordCleaner on WorkerHandler.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.crypto.AesUtils;
import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.crypto.KeyHolder;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.StateStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

/**
 * Singleton. init or getInstance must run before use; getInstance calls init by itself when no
 * instance exists yet.
 */
public class EventDatabase {
    private static final String TAG = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 110);
    /**
     * 200 * 1024 = 204800 bytes. insertEvent drops any payload whose encrypted form is larger than
     * this instead of storing it.
     */
    private static final int MAX_BLOB_SIZE = 200 * 1024;
    /**
     * 300 * 1024 = 307200 characters of decrypted text per batch. The row that reaches the limit
     * is still kept: with rows of 200000 and 150000 characters, the total of 350000 ends the loop
     * with both rows in the batch.
     */
    private static final int MAX_BATCH_CHARS = 300 * 1024;
    private static final boolean DEBUG = false;
    private static EventDatabase instance;
    /**
     * One shared receiver. registerReceiver runs on every init call, not only the call that
     * creates the instance.
     */
    private static BroadcastReceiver receiver = new ActionHandler();

    private static final int CACHE_LIMIT = 300;
    private static final int KEEP_DAYS = 7;
    /**
     * Also the lock object that keeps insertEvent and deleteByIds from running at the same time.
     */
    private DatabaseHelper dbHelper;
    private static final String TABLE_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 234);

    /**
     * Creates the schema with one SQL statement on first open. Because onUpgrade is empty, raising
     * DATABASE_VERSION would keep the old table as it is.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = null;
        private static final int DATABASE_VERSION = 1;

        public static final String COLUMN_ID = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_EVENT = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_PRIORITY = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_FLAG = null;

        public DatabaseHelper(Context context) {
            // The null factory argument makes SQLiteOpenHelper use the default cursor factory.
            super(context, u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 116), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 5));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static DatabaseHelper getDbHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * Inserts on the caller's thread, unlike insertAsync, which only posts the work.
     */
    public static void doInsert(EventDatabase database, EventParams params) {
        database.insertEvent(params);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 23));
        intentFilter.addAction(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 164));
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * A null where clause deletes every row. queryEvents calls this as a last resort, and any
     * failure here is only printed.
     */
    private void deleteAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 197), null, null);
            Logger.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 175),
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 143));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts rows with queryNumEntries and takes no lock.
     */
    public long getCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 226));
        return count;
    }

    /**
     * Gets its Context from ContextHolder.getContext. The context passed to init is used only to
     * register the receiver.
     */
    private EventDatabase() {
        Context context = ContextHolder.getContext();
        dbHelper = new DatabaseHelper(context);
        initDatabase();
    }

    public static EventDatabase getInstance() {
        if (instance == null) {
            init(ContextHolder.getApplicationContext());
        }
        return instance;
    }

    /**
     * Double-checked locking makes sure only one EventDatabase is built even when threads race on
     * the first call.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
        registerReceiver(context);
    }

    /**
     * The method lock covers only the posting. The write itself is serialized later on dbHelper.
     */
    public synchronized void insertAsync(EventParams params) {
        WorkerHandler.post(new EventTask(this, params));
    }

    /**
     * Invalid events are logged and dropped. A valid event gets a row with the app id, package
     * name, event name, priority, current time and encrypted payload.
     */
    private void insertEvent(EventParams event) {
        synchronized (dbHelper) {
            if (!event.isValid()) {
                Logger.w(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 216),
                        u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 101) + event.getEventName());
                return;
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 165), ContextHolder.getAppId());
            contentValues.put(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 177), ContextHolder.getPackageName());
            contentValues.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 84), event.getEventName());
            contentValues.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 28), event.getPriority());
            contentValues.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 116), System.currentTimeMillis());

            // The size check comes after encryption because the encrypted bytes are what get
            // stored.
            byte[] encryptObject = encrypt(event.getPayload().toString());

            if (encryptObject.length > MAX_BLOB_SIZE) {
                Logger.e(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 102),
                        u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 12));
                return;
            }

            contentValues.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 147), encryptObject);

            // SQLiteDatabase.insert returns -1 on failure. In that case no state below is updated.
            long rowId = db.insert(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 94), null, contentValues);
            Logger.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 144),
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 87) + rowId);
            if (rowId != -1) {
                if (Logger.isDebug) {
                    Logger.d(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 219),
                            u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 52) + getCount());
                }

                long lastTimestamp = System.currentTimeMillis();
                // Only one event name moves StateStore's last time forward. After any successful
                // insert, SyncConfig is told the store holds data.
                if (u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 109).equals(event.getEventName()))
                    StateStore.updateLastTime(lastTimestamp);
                SyncConfig.setStoreEmpty(false);
            }
        }
    }

    /**
     * Returns null when the table is empty, when the first row's flag is greater than policy, when
     * no row in the batch decodes, or when the query throws.
     */
    public QueryResult queryEvents(int policy) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 12),
                    null,
                    null,
                    null,
                    null,
                    null,
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 146));

            int indexId = cursor.getColumnIndex(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 40));
            int indexType = cursor.getColumnIndex(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 220));
            int indexAppId = cursor.getColumnIndex(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 248));
            int indexPkgName = cursor.getColumnIndex(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 172));
            int indexFlag = cursor.getColumnIndex(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 43));
            int indexData = cursor.getColumnIndex(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 201));
            int indexTime = cursor.getColumnIndex(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 111));

            JSONArray dataArray = new JSONArray();
            ArrayList<Long> eventIdList = new ArrayList<>();
            ArrayList<Long> unreadableIds = new ArrayList<>();
            String data;
            long id;
            // Once the first row passes, later rows are taken whatever their flag.
            boolean checkId = true;
            int length = 0;
            int count = 0;
            while (cursor.moveToNext()) {
                id = cursor.getLong(indexId);

                long startTime = cursor.getLong(indexTime);
                String type = cursor.getString(indexType);

                byte[] blob = cursor.getBlob(indexData);
                data = null;
                // A null blob, or a decrypt that returns null, leaves data null, and the row is
                // then queued for deletion as unreadable.
                if (blob != null) {
                    data = decrypt(blob);
                }
                // 只检查第一条记录的优先级
                if (checkId) {
                    // The check runs before the null test below, so an unreadable first row still
                    // decides whether the batch is refused. Returning here skips deleteByIds, so
                    // unreadable rows seen so far stay stored.
                    int firstPriority = cursor.getInt(indexFlag);
                    if (firstPriority > policy) {
                        Logger.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 108),
                                u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 180) + policy
                                + u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 161) + firstPriority);
                        return null;
                    }
                    checkId = false;
                }
                if (data == null) {
                    unreadableIds.add(id);
                    continue;
                }

                try {
                    JSONObject event = new JSONObject(data);
                    dataArray.put(event);
                    eventIdList.add(id);
                    count++;
                } catch (Exception e) {
                    // A row that decrypts but is not valid JSON is deleted as unreadable, yet its
                    // text still counts toward the batch length below.
                    Logger.e(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 13),
                            u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 78), e);
                    unreadableIds.add(id);
                }

                length += data.length();
                if (length >= MAX_BATCH_CHARS) {
                    Logger.d(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 13),
                            u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 221) + length);
                    break;
                }
            }
            // Runs while the cursor is still open. It takes the dbHelper lock and also updates the
            // store-empty flag.
            deleteByIds(unreadableIds);
            boolean isLast;
            if (eventIdList.size() > 0) {
                // 遍历到底部，则isLast为true
                if (cursor.isAfterLast()) {
                    Logger.d(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 176),
                            u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 15));
                    isLast = true;
                } else {
                    // After the break, the cursor still points at the row that ended the loop,
                    // which is already in the batch, so this reads that row's flag. isLast is true
                    // when the flag is greater than policy.
                    int nextPriority = cursor.getInt(indexFlag);
                    isLast = nextPriority <= policy ? false : true;
                }
                return new QueryResult(dataArray, count, eventIdList, isLast);
            } else {
                return null;
            }
        } catch (SQLiteBlobTooBigException e) {
            Logger.e(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 33),
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 131), e);
            deleteAll();
            return null;
        } catch (Exception e) {
            Logger.d(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 226), "", e);
            return null;
        } finally {
            // Always closes the cursor, even on the early null returns inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按id列表删除事件，返回删除的条数
     */
    public int deleteByIds(ArrayList<Long> eventIdList) {
        // Returns 0 for a null or empty list and for any exception, so callers cannot tell a
        // failure from an empty delete.
        synchronized (dbHelper) {
            if (eventIdList == null || eventIdList.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Only an initial capacity. For 3 ids where the first is 1234, it is 3 * (4 + 1) +
                // 16 = 31 chars, and StringBuilder grows if later ids are longer.
                StringBuilder idListBuilder = new StringBuilder(
                        eventIdList.size() * (Long.toString(eventIdList.get(0)).length() + 1) + 16);
                // Builds a where clause from fixed text, the first id, a separator before each
                // later id, and closing text. The ids are numbers appended directly, so no
                // selection arguments are used.
                idListBuilder.append(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 186));
                idListBuilder.append(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 254));
                idListBuilder.append(eventIdList.get(0));
                for (int i = 1, size = eventIdList.size(); i < size; i++) {
                    idListBuilder.append(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 7));
                    idListBuilder.append(eventIdList.get(i));
                }
                idListBuilder.append(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 37));
                int deletes = db.delete(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 213), idListBuilder.toString(), null);
                Logger.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 92),
                        u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 193) + deletes);
                // Recounts through the singleton rather than this, then marks the store empty only
                // when no rows remain.
                long currentCount = getInstance().getCount();
                SyncConfig.setStoreEmpty(currentCount == 0);
                Logger.d(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 117),
                        u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 86) + currentCount);
                return deletes;
            } catch (Exception e) {
                Logger.e(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 58),
                        u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 159) + e);
                return 0;
            }
        }
    }

    /**
     * Public, so each call queues another cleaner pass. The constructor queues one.
     */
    public void initDatabase() {
        WorkerHandler.post(new ExpiredRecordCleaner(this));
    }

    /**
     * 用派生出的密钥加密数据
     */
    public static byte[] encrypt(String value) {
        // Derives the key again on every call by hashing KeyHolder's key, and uses the hash
        // string's bytes as the AES key. String.getBytes uses the platform default charset, and
        // decrypt depends on the same charset.
        String key = HashUtil.hash(KeyHolder.getKey(), true);
        return AesUtils.encrypt(value.getBytes(), key.getBytes());

    }

    /**
     * 用派生出的密钥解密数据
     */
    public static String decrypt(byte[] value) {
        // Uses the same derivation as encrypt. A null result from AesUtils.decrypt is passed on as
        // null, which queryEvents treats as an unreadable row.
        String key = HashUtil.hash(KeyHolder.getKey(), true);
        byte[] data = AesUtils.decrypt(value, key.getBytes());
        return data == null ? null : new String(data);
    }
}
