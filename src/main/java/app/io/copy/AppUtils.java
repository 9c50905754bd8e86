/*
 * Static app-level helpers with no shared state: process and launch utilities built on
 * ActivityManager and the package manager, emptiness and stream-closing checks, in-memory gzip
 * decompression and a flag mapping. Failures are mostly logged through LogUtils and turned into a
 * false or null result instead of being thrown.
 */
package app.io.copy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.asset.loader.LogUtils;
import app.text.decode.strings.bytes.StringDecoder;
import app.text.decode.strings.bytes.StringDecoder2;

public class AppUtils {

    /**
     * True only when a running process named exactly like the app's package reports
     * IMPORTANCE_FOREGROUND; a null context gives false. Every process seen before the match is
     * logged.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            LogUtils.logDebugTagged(StringDecoder2.convert(new byte[]{}, 124), StringDecoder.convertKey(new byte[]{}, 85));
            return false;
        }
        String packageName = context.getApplicationContext().getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.convertKey(new byte[]{}, 73));
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, so both null and an empty list count as not in
        // the foreground.
        if (appProcesses == null || appProcesses.isEmpty()) {
            LogUtils.logDebugTagged(StringDecoder.convertKey(new byte[]{}, 58), StringDecoder2.convert(new byte[]{}, 200));
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            String message = StringDecoder2.convert(new byte[]{}, 32)+
            process.pid
                      +
            StringDecoder.convertKey(new byte[]{}, 131)+
             process.processName
                          +
            StringDecoder2.convert(new byte[]{}, 164)+
            process.importance
                            +
            StringDecoder.convertKey(new byte[]{}, 45)+
            process.uid;
            LogUtils.logDebugTagged(StringDecoder.convertKey(new byte[]{}, 133), message);

            // Matching is on processName, so only the process named after the package counts; a
            // secondary process such as pkg:remote never matches even when it is in the
            // foreground.
            if (packageName.equals(process.processName) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null counts as empty; Strings, Lists and Maps use their own isEmpty, and a File counts as
     * empty when it does not exist. Any other type, arrays and Sets included, is reported as
     * non-empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            return ((String) object).isEmpty();
        } else if (object instanceof List) {
            return ((List) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map) object).isEmpty();
        } else if (object instanceof File) {
            return !((File) object).exists();
        } else {
            return false;
        }
    }

    /**
     * Both streams are closed even when the first close fails; the result is false if either close
     * threw IOException, and true otherwise, including when both streams are null.
     */
    public static boolean closeQuietly(InputStream in, OutputStream out) {
        boolean success = true;
        // 关闭第一个流
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                success = false;
            }
        }
        // 关闭第二个流
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Starts the app's own launch activity with CLEAR_TOP and NEW_TASK; NEW_TASK lets the start
     * work from a non-activity context such as the Application. A null context is only logged.
     */
    public static void restartApp(Context context) {
        LogUtils.logDebugTagged(StringDecoder.convertKey(new byte[]{}, 241), StringDecoder.convertKey(new byte[]{}, 39));
        if (context == null) {
            LogUtils.logDebugTagged(StringDecoder2.convert(new byte[]{}, 46), StringDecoder2.convert(new byte[]{}, 4));
            return;
        }
        Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


        context.startActivity(appIntent);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            LogUtils.logDebugTagged(StringDecoder2.convert(new byte[]{}, 24), StringDecoder2.convert(new byte[]{}, 173));
            context.startActivity(appIntent);
        }

    }

    /**
     * Inflates gzip data in memory in 1024-byte chunks and returns the bytes. A null or non-gzip
     * input throws in the stream constructors, is logged and gives null; the streams are closed on
     * both paths.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] result = null;
        ByteArrayInputStream byteInput = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream out = null;
        try {
            byteInput = new ByteArrayInputStream(data);
            gzipInputStream = new GZIPInputStream(byteInput);
            byte[] buffer = new byte[1024]; // 每次读取1024个字节
            out = new ByteArrayOutputStream();
            int length = 0;
            // read returns -1 at the end of the gzip stream, and only the bytes actually read are
            // copied, so a short final chunk adds no padding.
            while ((length = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, length);
            }
            result = out.toByteArray(); // 将out中的内容读取出来。
            out.flush();
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                LogUtils.logDebug(StringDecoder2.convert(new byte[]{}, 214), StringDecoder2.convert(new byte[]{}, 51) + th);
            } catch (Throwable logFailure) {
                // Close the streams, then pass on the failure of the error reporting
                try {
                    if (out != null) out.close();
                    if (gzipInputStream != null) gzipInputStream.close();
                    if (byteInput != null)
                        byteInput.close();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    LogUtils.logDebug(StringDecoder2.convert(new byte[]{}, 111), StringDecoder2.convert(new byte[]{}, 217) + e2);
                }
                throw logFailure;
            }
            // Error path: close each stream only if it was created, then return the result, which
            // is still null here.
            try {
                if (out != null) out.close();
                if (gzipInputStream != null) gzipInputStream.close();
                if (byteInput != null)
                    byteInput.close();
            } catch (Throwable e2) {
                e2.printStackTrace();
                LogUtils.logDebug(StringDecoder2.convert(new byte[]{}, 204), StringDecoder2.convert(new byte[]{}, 74) + e2);
            }
            return result;
        }
        // Success path: all three streams were created, so they are closed without null checks.
        try {
            out.close();
            gzipInputStream.close();
            byteInput.close();
        } catch (Throwable e2) {
            e2.printStackTrace();
            LogUtils.logDebug(StringDecoder.convertKey(new byte[]{}, 182), StringDecoder.convertKey(new byte[]{}, 1) + e2);
        }
        return result;
    }

    /**
     * Null maps to its own constant; any other flag is lowercased and compared with one constant,
     * which picks between two further results, so the comparison ignores case.
     */
    public static String normalizeFlag(String flag) {
        if (flag == null) {
            return StringDecoder.convertKey(new byte[]{}, 233);
        } else {
            String lowerFlag = flag.toLowerCase();
            return StringDecoder.convertKey(new byte[]{}, 97).equals(lowerFlag) ? StringDecoder.convertKey(new byte[]{} , 174) : StringDecoder.convertKey(new byte[]{}, 1);
        }
    }
}
