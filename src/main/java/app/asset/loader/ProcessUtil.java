/*
 * Finds the name of the current process and tells whether it is the package's main process.
 * getProcessName tries three sources in turn, each returning "" on failure. First a static
 * no-argument method found by reflection, then the bytes of a file at a decoded path, then the
 * ActivityManager list of running processes matched by pid. isMainProcess compares the first
 * non-empty result with the package name.
 */
package app.asset.loader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

public final class ProcessUtil {

    /**
     * The class is loaded through Application's class loader without being initialised. Any
     * throwable, or a non-String return value, gives "". The context argument is not used.
     */
    public static String getProcessNameByReflection(Context application) {
        final String className = StringDecoder2.decode(new byte[]{}, 116);
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        final String methodName = StringDecoder2.decode(new byte[]{}, 106);
        String processName = "";
        Object invoke = null;
        try {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            invoke = method.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        // A null process list returns "" at once. If no entry has this pid, the name also stays
        // "".
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 198));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcessInfoList) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    public static String getProcessName(Context context) {
        String processName = getProcessNameByReflection(context);
        if (processName.isEmpty()) {
            processName = readProcessNameFromFile();
            if (processName.isEmpty()) {
                processName = getCurrentProcessName(context);
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String currentProcessName = getProcessName(context);
        // The length check keeps an empty package name from matching an empty process name, which
        // is what every source returns when it fails.
        return packageName.equals(currentProcessName) && currentProcessName.length() > 0;
    }

    public static String readProcessNameFromFile() {
        String processName = "";
        FileInputStream in = null;
        String FILE_NAME = StringDecoder.decode(new byte[]{}, 204);
        try {
            in = new FileInputStream(FILE_NAME);
            byte[] nameBytes = new byte[256];
            int readLen = 0;
            int nextByte;
            // read() returning -1 at end of stream or 0 for a NUL byte both end the loop, as does
            // filling 256 bytes. So bytes "abc", a NUL, then "x" yield "abc".
            while ((nextByte = in.read()) > 0 && readLen < nameBytes.length) {
                nameBytes[readLen] = (byte) nextByte;
                ++readLen;
            }
            if (readLen > 0) {
                // The bytes are decoded with a charset named by a decoded string. An unsupported
                // name throws, the catch handles it, and the result is "".
                processName = new String(nameBytes, 0, readLen, StringDecoder2.decode(new byte[]{}, 84));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            processName = "";
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
}
