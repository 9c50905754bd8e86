/*
 * Static helpers for reading bundled assets and for checking or deleting files on disk. readAsset
 * first asks assetExists, which lists one asset folder and looks for an exact name match, and only
 * then reads the whole asset into one buffer and turns it into a string. fileExists and
 * deleteRecursively work on the real file system, and deleteRecursively calls itself for each
 * child before removing a directory.
 */
package app.asset.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.core.messaging.base.SingletonBase;
import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AssetFileUtils extends SingletonBase {

    /**
     * Returns "" both when assetExists finds no match and when reading throws, so callers can't
     * tell a missing asset from an empty one. The buffer is sized from available() and filled by a
     * single read call.
     */
    public static String readAsset(String fileName, Context context) {
        String result = "";
        if (assetExists(fileName, context)) {
            try {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // From KitKat on, StandardCharsets.UTF_8 is used. Earlier releases look up the
                // charset by a name taken from StringDecoder2.decode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    result = new String(buffer, StandardCharsets.UTF_8);
                } else {
                    Charset charset = Charset.forName(StringDecoder2.decode(new byte[]{}, 132));
                    result = new String(buffer, charset);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null or empty path returns false without touching the AssetManager. Only names listed
     * directly in one folder are compared, by exact equality. An IOException from list also yields
     * false.
     */
    public static boolean assetExists(String path, Context context) {
        boolean exists = false;
        if (TextUtils.isEmpty(path)) {
            return exists;
        }
        AssetManager assetManager = context.getAssets();
        try {
            String relativePath = "";
            // The split happens only when the found index is above 0. For any other result,
            // relativePath stays "", so the whole path is matched against the root listing.
            if (path.lastIndexOf(StringDecoder2.decode(new byte[]{}, 172)) > 0) {
                relativePath = path.substring(0, path.lastIndexOf(StringDecoder2.decode(new byte[]{}, 80)));
                path = path.substring(path.lastIndexOf(StringDecoder.decode(new byte[]{70}, 105)) + 1, path.length());
            }
            String[] files = assetManager.list(relativePath);
            if (files != null) {
                for (String fileName : files) {
                    if (fileName.equals(path)) {
                        exists = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Null or empty paths return false without creating a File.
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Children are removed depth-first through this same String overload, and their results are
     * ignored. The return value shows only whether the top entry was deleted, so a directory that
     * kept a child reports false. Paths that don't exist, or that are neither file nor directory,
     * return false.
     */
    public static boolean deleteRecursively(String path) {
        if (fileExists(path)) {
            File file = new File(path);
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f.getPath());
                    }
                }
                return file.delete();
            }
        }
        return false;
    }

}
