/*
 * Reads the bundled text for a config name. listSources first lists the name in the AssetManager:
 * a name with children is a folder, and each child file is read, while any other name is read as
 * one file. read copies a single asset stream into memory and decodes it as UTF-8.
 */
package app.asset.loader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The texts of a bundled config: the asset file of that name, or each file of the asset folder of
// that name. Null when there is none.
public class AssetUnpacker {
    public static List<String> listSources(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) {
            return null;
        }
        AssetManager assets = context.getAssets();
        List<String> texts = new ArrayList<>();
        try {
            String[] children = assets.list(name);
            // A non-empty listing marks a folder, and its children are read in listing order under
            // the path "name/child".
            if (children != null && children.length > 0) {
                for (String child : children) {
                    texts.add(read(assets, name + "/" + child));
                }
            } else {
                texts.add(read(assets, name));
            }
        } catch (IOException e) {
            // Any read error drops the texts already gathered, so callers get null rather than a
            // partial list.
            return null;
        }
        return texts;
    }

    private static String read(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop stops when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
