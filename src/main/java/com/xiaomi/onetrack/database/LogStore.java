package com.xiaomi.onetrack.database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import com.xiaomi.onetrack.api.RecordListener;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.crypto.KeyHolder;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ThreadPool;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

/**
 * {@code LogStore} saves records as encrypted lines in per-day files under the app's
 * files dir and hands them to a {@link RecordListener} on upload.
 */
public class LogStore {
  public static final long STATUS_IDLE = 0;
  public static final long STATUS_ACTIVE = 1;
  public static final long STATUS_DONE = 2;

  private static String fileNameFormat = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 83);
  private static SimpleDateFormat dateFormat =
      new SimpleDateFormat(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 227));

  private static boolean enabled = false;

  private static volatile boolean hasPendingRecords = true;
  private static volatile boolean uploading = false;

  private static final String FLAG_FILE_NAME = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 242);
  private static final String ALT_FLAG_FILE_NAME =
      u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 45);

  public static final String LOG_TAG = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 104);
  public static final String LOG_DIR_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 164);

  /**
   * @return the value last set by {@link #setEnabled(boolean)}.
   */
  public static boolean getEnabled() {
    return enabled;
  }

  /**
   * Save one record to file, new record will be appended to the file named with today's date.
   *
   * @param tag   record tag
   * @param value record data content
   */
  public static void saveRecord(String tag, String value) {
    writeRecord(tag, value);
  }

  private static synchronized void writeRecord(String tag, String value) {
    String formatDate = dateFormat.format(new Date());
    String filePath = String.format(fileNameFormat, formatDate);
    File file = new File(getLogDir(), filePath);
    FileWriter fileWriter = null;
    BufferedWriter writer = null;
    try {
      if (!file.exists()) {
        if (file.getParentFile().exists()) {
          file.createNewFile();
        } else {
          new File(file.getParentFile().getAbsolutePath()).mkdirs();
          file.createNewFile();
        }
      }
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 135), tag);
      jsonObject.put(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 240), value);
      byte[] encryptedText = EventDatabase.encrypt(jsonObject.toString());
      fileWriter = new FileWriter(file, true);
      writer = new BufferedWriter(fileWriter);
      writer.write(KeyHolder.encode(encryptedText));
      writer.newLine();

      hasPendingRecords = true;
    } catch (Exception e) {
      Logger.logWarn(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 190),
          u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 138) + e.toString());
      e.printStackTrace();
    } finally {
      IoUtils.close(writer);
      IoUtils.close(fileWriter);
    }
  }

  /**
   * Set whether an upload is in progress.
   */
  public static boolean setUploading(boolean uploading) {
    LogStore.uploading = uploading;
    return uploading;
  }

  private static String getLogDir() {
    return ContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator
        + u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 57);
  }

  /**
   * @param enabled the value to be returned by {@link #getEnabled()}.
   */
  public static void setEnabled(boolean enabled) {
    LogStore.enabled = enabled;
  }

  /**
   * Check if the flag file is missing from the files dir.
   */
  public static boolean isFlagFileAbsent() {
    boolean exist = new File(ContextHolder.getContext().getFilesDir(),
        u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 20)).exists();
    return !exist;
  }

  public static boolean canUpload() {
    return !uploading && hasPendingRecords;
  }

  public static void submitRecord(String tag, String value) {
    ThreadPool.execute(new RecordTask(tag, value));
  }

  public static synchronized void startUpload(RecordListener listener) {
    if (!canUpload()) {
      return;
    }

    if (listener != null && isFlagFileAbsent()) {
      uploading = true;
      ThreadPool.execute(new UploadTask(listener));
    }
  }

  /**
   * This method creates one of two flag files in the local files dir and deletes the other,
   * so that only one flag file is left.
   *
   * @param flag selects which of the two flag files is created
   */
  public static void setFlagFile(boolean flag) {
    File flagFile = new File(ContextHolder.getContext().getFilesDir(),
        u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 65));
    File altFlagFile = new File(ContextHolder.getContext().getFilesDir(),
        u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 101));
    try {
      if (flag) {
        flagFile.createNewFile();
        if (altFlagFile.exists()) {
          altFlagFile.delete();
        }
      } else {
        altFlagFile.createNewFile();
        if (flagFile.exists()) {
          flagFile.delete();
        }
      }
    } catch (IOException e) {
      Logger.logWarn(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 80),
          u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 65) + flag
              + u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 189), e);
    }
  }

  /**
   * Delete stale log files.
   * <p>
   * The log file named with the current date is kept unless {@code isClearAllFiles} is true.
   *
   * @param isClearAllFiles if set true, all log files will be deleted.
   */
  public static synchronized void deleteStaleFiles(boolean isClearAllFiles) {
    try {
      File logDir = new File(getLogDir());
      if (!logDir.exists() || !logDir.isDirectory()) {
        hasPendingRecords = false;
        return;
      }

      String formatDate = dateFormat.format(new Date());
      String filePath = String.format(fileNameFormat, formatDate); // today's log file name
      File[] files = logDir.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isFile()) {
          if (!isClearAllFiles && files[i].getName().equalsIgnoreCase(filePath)) {
            continue;
          }
          files[i].delete();
        }
      }

      // if no file is left, there are no pending records
      if (logDir.listFiles().length == 0) {
        hasPendingRecords = false;
      }
    } catch (Exception e) {
      Logger.logWarn(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 243),
          u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 181) + e.toString());
      e.printStackTrace();
    }
  }

  public static synchronized List<JSONObject> readRecords() {
    List<JSONObject> result = null;
    String formatDate = dateFormat.format(new Date());
    String filePath = String.format(fileNameFormat, formatDate);
    File file = new File(getLogDir(), filePath);
    if (!file.exists()) {
      return result;
    }

    result = new ArrayList<>();
    BufferedReader reader = null;
    FileReader fileReader = null;
    try {
      fileReader = new FileReader(file);
      reader = new BufferedReader(fileReader);
      String line = null;
      while ((line = reader.readLine()) != null) {
        try {
          String jsonText = EventDatabase.decrypt(KeyHolder.decode(line));
          result.add(new JSONObject(jsonText));
        } catch (Exception e) {
          // an unreadable line is skipped, the lines after it are still read
        }
      }
    } catch (Exception e) {
      Logger.logWarn(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 211),
          u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 34) + e.toString());
      e.printStackTrace();
    } finally {
      IoUtils.close(reader);
      IoUtils.close(fileReader);
    }
    // keep only the last 100 records
    if (result.size() > 100) {
      int start = result.size() - 100;
      result = result.subList(start, result.size());
    }
    if (result.size() > 0) {
      hasPendingRecords = true;
    }
    return result;
  }
}
