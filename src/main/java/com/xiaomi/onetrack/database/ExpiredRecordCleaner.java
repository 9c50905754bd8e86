/*
 * Runs as a Runnable that holds the lock of the helper obtained from the given EventDatabase for
 * its whole body. It computes a cutoff timestamp, queries rows that match a time-based selection,
 * and deletes them if any match. It then reports whether the store is empty to SyncConfig.
 */
package com.xiaomi.onetrack.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;
import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.util.Logger;

/**
 * Deletes records older than seven days and updates the sync state from the remaining count.
 */
public class ExpiredRecordCleaner implements Runnable {
  public final EventDatabase mEventDatabase;

  public ExpiredRecordCleaner(EventDatabase database) {
    mEventDatabase = database;
  }

  @Override
  public void run() {
    // Other code that synchronizes on the same helper cannot interleave with this query, delete
    // and count sequence.
    synchronized (EventDatabase.getDbHelper(mEventDatabase)) {
      Cursor cursor = null;

      try {
        SQLiteDatabase sqLiteDatabase =
            EventDatabase.getDbHelper(mEventDatabase).getWritableDatabase();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A lenient Calendar rolls into the previous year, so day 3 minus 7 gives day -4, which
        // resolves to late December.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
        // 设置 HOUR/MINUTE/SECOND 为 00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The cutoff is the start of the day seven days back, in the default time zone. For
        // example, a run at 15:30 on day 70 gives 00:00:00 on day 63.
        long timeStamp = calendar.getTimeInMillis();

        String selection = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 83);
        String[] selectionArgs = {Long.toString(timeStamp)};
        cursor = sqLiteDatabase.query(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 27),
            new String[]{}, selection, selectionArgs, null, null,
            u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 212));

        // The delete reuses the query's selection and argument, and runs only when the query found
        // at least one row.
        if (cursor.getCount() != 0) {
          int num = sqLiteDatabase.delete(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 69),
              selection, selectionArgs);
          Logger.i(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(
              new byte[]{84, 84, 116, 101, 77, 69, 81, 74, 97, 65, 90, 110, 65, 71, 85, 88, 10}, 8),
              u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 125) + num);
        }
        // The count comes from the EventDatabase singleton, not from mEventDatabase; zero sets the
        // store-empty flag to true.
        long totalCount = EventDatabase.getInstance().getCount();
        boolean empty = totalCount == 0L;
        SyncConfig.setStoreEmpty(empty);
        Logger.i(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 16),
            u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 154) + totalCount);
      } catch (Exception e) {
        // On any failure the exception is only logged, and the store-empty flag is left unchanged.
        Logger.logDebug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 95),
            u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 82) + e);
      } finally {
        if (null != cursor) {
          cursor.close();
        }
      }
    }
  }
}
