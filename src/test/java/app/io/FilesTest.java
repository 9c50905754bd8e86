/*
 * Tests the file and app helpers against Robolectric's app directories and a temporary folder.
 * Covered are cache clearing and recursive delete, asset reading, AppUtils' emptiness check,
 * gunzip, app restart and foreground check, and FileTransformer's marked file encoding. tree gives
 * each root a nested a/b/f.txt, so deletions are checked on folders that are not empty.
 */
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.asset.loader.AssetFileUtils;
import app.asset.loader.CacheCleaner;
import app.core.codec.string.decode.StringDecoder2;
import app.core.messaging.base.codec.StringDecoder;
import app.core.messaging.base.codec.TextDecoder;
import app.io.copy.AppUtils;
import app.io.copy.FileTransformer;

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
        // Besides the app's cache and files directories, each extra path is deleted, whether it is
        // a folder or a single file.
        CacheCleaner.clearAll(context, dir.getPath(), plain.getPath());
        assertFalse(new File(context.getCacheDir(), "a").exists());
        assertFalse(new File(context.getFilesDir(), "a").exists());
        assertFalse(dir.exists());
        assertFalse(plain.exists());
    }

    @Test
    public void deleteRecursivelyRemovesTheFolderToo() throws Exception {
        File dir = tree(tmp.newFolder("d"));
        // Returns true when it removed the folder and false on a second call, once nothing is
        // left; an empty path counts as not existing.
        assertTrue(AssetFileUtils.deleteRecursively(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(AssetFileUtils.deleteRecursively(dir.getPath()));
        assertFalse(AssetFileUtils.fileExists(""));
    }

    @Test
    public void aBundledAssetIsReadAndAMissingOneReadsAsEmpty() throws Exception {
        // The asset name is produced by StringDecoder. That asset must be bundled with the app and
        // hold a JSON object with at least one key.
        String remoteConfig = app.strings.codec.internal.decode.StringDecoder.decode(new byte[]{}, 232);
        assertTrue(AssetFileUtils.assetExists(remoteConfig, context));
        assertTrue(new org.json.JSONObject(AssetFileUtils.readAsset(remoteConfig, context)).length() > 0);
        assertFalse(AssetFileUtils.assetExists("missing.json", context));
        // A missing asset reads as an empty string rather than throwing.
        assertEquals("", AssetFileUtils.readAsset("missing.json", context));
    }

    @Test
    public void emptinessCoversTextListsMapsAndFiles() throws Exception {
        for (Object empty : new Object[]{null, "", new ArrayList<>(), new HashMap<>(), new File(tmp.getRoot(), "none")}) {
            assertTrue(String.valueOf(empty), AppUtils.isEmpty(empty));
        }
        // The number 0 counts as not empty. A freshly created file with no bytes is also not
        // empty, so for files only existence matters.
        for (Object full : new Object[]{"x", List.of(1), tmp.newFile(), 0}) {
            assertFalse(String.valueOf(full), AppUtils.isEmpty(full));
        }
    }

    @Test
    public void gunzipInflatesAndAnswersNullForBadData() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write("payload".getBytes(StandardCharsets.UTF_8));
        }
        assertArrayEquals("payload".getBytes(StandardCharsets.UTF_8), AppUtils.gunzip(out.toByteArray()));
        // Three bytes are not a gzip stream, and that failure comes back as null rather than an
        // exception.
        assertNull(AppUtils.gunzip(new byte[]{1, 2, 3}));
    }

    @Test
    public void restartStartsTheLauncherOnANewClearedTask() {
        AppUtils.restartApp(context);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.launcher.LauncherActivity", started.getComponent().getClassName());
        int flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking checks that CLEAR_TOP and NEW_TASK are both set while allowing other flags too.
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void foregroundTestStopsAtTheHiddenServiceName() {
        // A null context returns false, while a real context ends in a NullPointerException.
        assertFalse(AppUtils.isAppForeground(null));
        assertThrows(NullPointerException.class, () -> AppUtils.isAppForeground(context));
    }

    @Test
    public void transformerScramblesTwoBytesPerBlockAndUndoesItBehindTheReadersMarker() throws Exception {
        // 6000 bytes of a repeating 0..255 pattern; byte 0 is set to 255 so that its change wraps
        // around visibly.
        byte[] data = new byte[6000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        data[0] = (byte) 255;
        File source = tmp.newFile("s.bin");
        File encoded = tmp.newFile("e.bin");
        File decoded = tmp.newFile("d.bin");
        Files.write(source.toPath(), data);

        MobclickAgent.calls.clear();
        assertTrue(FileTransformer.convertFile(source, encoded, true));
        // The first logged Umeng call is the conversion report; its event name and one map entry
        // are compared with values from the app's string decoders.
        Object[] report = MobclickAgent.calls.get(0);
        assertEquals(TextDecoder.decode(new byte[]{}, 101), report[1]);
        assertEquals(StringDecoder.decode(new byte[]{}, 154), ((Map<?, ?>) report[2]).get(StringDecoder.decode(new byte[]{}, 231)));
        byte[] out = Files.readAllBytes(encoded.toPath());
        // The encoded file starts with the writer's marker, followed by the transformed data.
        int m = FileTransformer.marker.length;
        assertArrayEquals(FileTransformer.marker, java.util.Arrays.copyOf(out, m));
        // Expected: bytes 0, 3000 and 5120 each go up by one, with 255 wrapping to 0. This fits
        // offsets 0 and 3000 of 5120-byte blocks; the second block is too short to reach its own
        // offset 3000.
        byte[] expected = data.clone();
        expected[0] = 0;
        expected[3000]++;
        expected[5120]++;
        assertArrayEquals(expected, java.util.Arrays.copyOfRange(out, m, out.length));

        // the reader checks another hidden marker text than the writer writes
        assertFalse(FileTransformer.hasMarker(encoded.getPath()));
        // Decoding refuses a file that lacks the reader's marker and returns false.
        assertFalse(FileTransformer.convertFile(encoded, decoded, false));
        byte[] readerMarker = StringDecoder2.decode(new byte[]{}, 231).getBytes();
        // Writes the reader's marker over the first m bytes; this relies on it being the same
        // length as the writer's marker.
        System.arraycopy(readerMarker, 0, out, 0, m);
        Files.write(encoded.toPath(), out);
        assertTrue(FileTransformer.convertFile(encoded, decoded, false));
        // Decoding strips the marker and reverses both changes per block, restoring the original
        // data, including byte 0's 255.
        assertArrayEquals(data, Files.readAllBytes(decoded.toPath()));
        // A missing source returns false instead of throwing.
        assertFalse(FileTransformer.convertFile(new File(tmp.getRoot(), "none"), decoded, true));
    }
}
