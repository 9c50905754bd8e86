/*
 * Runs on the thread pool after LogStore.startUpload has set the uploading flag. It reads today's
 * records, passes each tag and value to the listener, deletes the log files and clears the flag.
 */
package com.xiaomi.onetrack.database;

import java.util.List;

import org.json.JSONObject;

import com.xiaomi.onetrack.api.RecordListener;
import com.xiaomi.onetrack.util.Logger;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public final class UploadTask implements Runnable {
  public final RecordListener listener;

  public UploadTask(RecordListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    try {

      // Returns null when today's file is missing, otherwise at most the last 100 readable
      // records.
      List<JSONObject> records = LogStore.readRecords();

      if (records != null && records.size() > 0) {
        // pass records to the listener
        for (JSONObject jsonObject : records) {
          String tag = jsonObject.optString(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 9));
          String value = jsonObject.optString(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 167));
          listener.onRecord(tag, value);
        }
      }
      // Runs even when no records were read, and also removes today's file.
      LogStore.deleteStaleFiles(true);
    } catch (Exception e) {
      Logger.logWarn(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 13),
          u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 76) + e.toString());
    }
    // This sits outside the try, so a failure still lets the next startUpload proceed.
    LogStore.setUploading(false);
  }
}
