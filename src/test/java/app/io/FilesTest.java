package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.asset.loader.AssetFileUtils;
import app.asset.loader.CacheCleaner;
import app.io.copy.EmptyUtils;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private File tree(File root) throws Exception {
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "f.txt").createNewFile());
        return root;
    }

    @Test
    public void clearAllWipesCachesFilesAndTheGivenPaths() throws Exception {
        tree(context.getCacheDir());
        tree(context.getFilesDir());
        File dir = tree(tmp.newFolder("extra"));
        File plain = tmp.newFile("plain.bin");
        CacheCleaner.clearAll(context, dir.getPath(), plain.getPath());
        assertFalse(new File(context.getCacheDir(), "a").exists());
        assertFalse(new File(context.getFilesDir(), "a").exists());
        assertFalse(dir.exists());
        assertFalse(plain.exists());
    }

    @Test
    public void deleteRecursivelyRemovesTheFolderToo() throws Exception {
        File dir = tree(tmp.newFolder("d"));
        assertTrue(AssetFileUtils.deleteRecursively(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(AssetFileUtils.deleteRecursively(dir.getPath()));
        assertFalse(AssetFileUtils.fileExists(""));
    }

    @Test
    public void aMissingAssetReadsAsEmpty() {
        assertFalse(AssetFileUtils.assetExists("missing.json", context));
        assertEquals("", AssetFileUtils.readAsset("missing.json", context));
    }

    @Test
    public void emptinessCoversTextListsMapsAndFiles() throws Exception {
        for (Object empty : new Object[]{null, "", new ArrayList<>(), new HashMap<>(), new File(tmp.getRoot(), "none")}) {
            assertTrue(String.valueOf(empty), EmptyUtils.isEmpty(empty));
        }
        for (Object full : new Object[]{"x", List.of(1), tmp.newFile(), 0}) {
            assertFalse(String.valueOf(full), EmptyUtils.isEmpty(full));
        }
    }

    @Test
    public void gunzipInflatesAndAnswersNullForBadData() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write("payload".getBytes(StandardCharsets.UTF_8));
        }
        assertArrayEquals("payload".getBytes(StandardCharsets.UTF_8), EmptyUtils.gunzip(out.toByteArray()));
        assertNull(EmptyUtils.gunzip(new byte[]{1, 2, 3}));
    }

    @Test
    public void foregroundTestStopsAtTheHiddenServiceName() {
        assertFalse(EmptyUtils.isAppForeground(null));
        assertThrows(NullPointerException.class, () -> EmptyUtils.isAppForeground(context));
    }
}
