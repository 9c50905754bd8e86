/*
 * Static helpers that write text or bytes to a whole file and read a file back into a String.
 * writeStringToFile appends a fixed suffix and passes the bytes to writeBytesToFile. Both
 * conversions use the platform default charset. Streams are closed through IoUtils.closeQuietly in
 * finally blocks, and failures come back as false or null instead of being thrown.
 */
package com.xiaomi.ad.common.io;

import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public final class FileUtils {
    public static final String TAG = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 180);

    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean fileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    public static boolean writeStringToFile(String str, File file) {
        // The null check runs before concatenation, because concatenating null would write the
        // text "null".
        if (str == null) {
            return false;
        }
        return writeBytesToFile((str + u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{-87}, 163)).getBytes(), file);
    }

    public static String readFileToString(File file) {
        if (file == null) {
            return null;
        }
        String content = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read call. Any
            // IOException is printed and leaves the result null.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            content = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return content;
    }

    public static boolean writeBytesToFile(byte[] data, File file) {
        if (data == null) {
            return false;
        }
        FileOutputStream stream = null;
        try {
            // Opening the stream truncates an existing file. Any exception, including one thrown
            // while opening, is logged, and the method then returns false.
            stream = new FileOutputStream(file);
            stream.write(data);
            stream.flush();
            return true;
        } catch (Exception e) {
            MLog.e(TAG, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 155), e);
            // Do not leave a partially written file behind
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }
}
