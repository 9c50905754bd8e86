/*
 * Wipes app storage trees. deleteRecursive walks a File depth-first, logs each child and each
 * file-delete result, and then removes the node itself. The other methods aim it at the cache,
 * external cache, files directory, two folders built from decoded strings around the package name,
 * or caller-given paths. clearAll runs these in a fixed order and then handles the extra paths.
 */
package app.asset.loader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

public class CacheCleaner {
    public static void clearPackageFolder(Context context) {
        deleteRecursive(new File(StringDecoder2.decode(new byte[]{}, 175) + context.getPackageName() + StringDecoder2.decode(new byte[]{}, 7)));
    }

    /**
     * Null or missing inputs do nothing. A plain file gets an empty child array, so it is simply
     * deleted at the end. Exceptions are caught and logged per child, so one failure does not stop
     * the sweep. The result of the final delete is discarded.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (null != fileOrDirectory && fileOrDirectory.exists()) {
            for (File child : fileOrDirectory.isDirectory() ? fileOrDirectory.listFiles() : new File[0]) {
                String log = StringDecoder.decode(new byte[]{}, 58) + child.getPath();
                Log.i(StringDecoder2.decode(new byte[]{}, 152), log);
                try {
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    } else {
                        final boolean delete = child.delete();
                        String log2 = StringDecoder2.decode(new byte[]{}, 158) + delete;
                        Log.i(StringDecoder2.decode(new byte[]{}, 231), log2);
                    }
                } catch (Exception e) {
                    String log3 = StringDecoder.decode(new byte[]{}, 31) + e.toString();
                    Log.i(StringDecoder2.decode(new byte[]{}, 93), log3);
                }


            }
            fileOrDirectory.delete();
        }
    }

    public static void deletePath(String path) {
        deleteRecursive(new File(path));
    }

    public static void clearExternalCache(Context context) {
        // The external cache is cleared only when the storage state string equals a decoded value.
        // Otherwise the method does nothing.
        if (Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, 24))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    /**
     * paths may be empty. Its entries are deleted one by one, in the given order, after all the
     * fixed folders.
     */
    public static void clearAll(Context context, String... paths) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearAlternatePackageFolder(context);
        clearPackageFolder(context);
        clearFilesDir(context);
        for (String path : paths) {
            deletePath(path);
        }
    }

    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearAlternatePackageFolder(Context context) {
        deleteRecursive(new File(StringDecoder2.decode(new byte[]{}, 14) + context.getPackageName() + StringDecoder2.decode(new byte[]{}, 122)));
    }
}
