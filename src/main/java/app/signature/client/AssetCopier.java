/*
 * Copies one packaged asset into the app's files directory and reports the outcome as an int code.
 * The asset and path-separator names come from Bridge.call at run time, an existing copy is
 * deleted first, and the asset is read fully into memory before the target file is opened and
 * written.
 */
package app.signature.client;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    public static final String assetFileName = (String) Bridge.call(0x1000001, 0, 0, "", new byte[]{});

    // Returns 0 on success, 3 for an empty asset, otherwise 2 if an old copy was present and 255 if not
    public static int copyAssetFile(Context context)  {
        InputStream assetStream = null;
        ByteArrayOutputStream byteOut = null;
        int resultFlag = 255;
        try {
            String targetPath = "" + context.getFilesDir().getAbsolutePath() + (String) Bridge.call(0x1000001, 0, 0, "", new byte[]{}) + assetFileName;
            File targetFile = new File(targetPath);
            // Once an old copy has been deleted the flag is 2, and it stays 2 if a later step
            // throws.
            if (targetFile.exists()) {
                resultFlag = 2;
                targetFile.delete();
                resultFlag = 2;
            }

            assetStream = context.getResources().getAssets().open(assetFileName);
            byteOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read = 0;
            while ((read = assetStream.read(buffer, 0, buffer.length)) != -1) {
                byteOut.write(buffer, 0, read);
            }

            // The asset is already fully buffered here, so a read failure never leaves a partly
            // written file.
            try (FileOutputStream fos = new FileOutputStream(targetPath)) {
                fos.write(byteOut.toByteArray());
            }

            // An empty asset still produces an empty file, but the result is 3.
            if (byteOut.size() <= 0) {
                resultFlag = 3;
            } else {
                File check = new File(targetPath);
                resultFlag = check.exists() ? 0 : resultFlag;
            }
        } catch (Throwable t) {
            String fname = (String) Bridge.call(0x1000001, 0, 0, "", new byte[]{});
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (byteOut != null) {
                    byteOut.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return resultFlag;
    }
}
