/*
 * Tests BitmapCache.getDefault against a MockWebServer. A loaded image is handed to the Callback,
 * saved in an app-private directory under the MD5 of its URL, and served from disk on the next
 * load without another request. Callbacks record whether they ran on the main looper, and answer()
 * idles that looper while polling, because results are posted there. Also covered are
 * recompression of a large image to at most 80 KB, and failure answers for an unreachable server
 * and for a cached path whose file is gone.
 */
package app.cache.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.asset.loader.Md5Util;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

// Images come from a server of the test's own; "_19" is the string stand-in's answer for the hidden cache folder.
// Robolectric's default graphics decode any bytes, so the Glide fallback for undecodable bytes is not reached here.
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    /**
     * Capacity 4 is more than the one or two answers a test produces; add throws if the queue is
     * ever full.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
    private final BitmapCache.Callback callback = new BitmapCache.Callback() {
        @Override
        public void onFailed(String url, String err) {
            // Records a marker string instead of asserting here, so a callback off the main thread
            // surfaces as a wrong answer in the test thread.
            answers.add(Looper.myLooper() == Looper.getMainLooper() ? "failed" : "failed off main");
        }

        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            answers.add(Looper.myLooper() == Looper.getMainLooper() ? bitmap : "loaded off main");
        }
    };
    private Application app;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Object answer() throws InterruptedException {
        // 200 rounds of 50 ms give about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs any callback posted to the main looper, and the poll then picks up
            // its answer.
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    private static Buffer png(int width, int height, boolean noise) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Opaque pixels; the small-image test expects the loaded bitmap as RGB_565.
        bitmap.setHasAlpha(false);
        // A fixed seed makes the noise image identical on each run, so the large-image size check
        // is repeatable.
        Random random = new Random(1);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Random colours defeat PNG compression, which is how a 300x300 image exceeds 80
                // KB; a single colour compresses to very little.
                bitmap.setPixel(x, y, noise ? 0xff000000 | random.nextInt() : 0xff3366cc);
            }
        }
        Buffer buffer = new Buffer();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer.outputStream());
        return buffer;
    }

    private File cached(String url) {
        // The file name is the MD5 of the full URL, inside the same private directory the cache
        // writes to.
        return new File(app.getDir("_19", Context.MODE_PRIVATE), Md5Util.hash(url));
    }

    @Test
    public void smallImageIsSavedByMd5AndServedFromDiskNextTime() throws Exception {
        server.enqueue(new MockResponse().setBody(png(20, 10, false)));
        String url = server.url("/img/small.png").toString();

        BitmapCache.getDefault().load(app, url, callback);
        Bitmap bitmap = (Bitmap) answer();
        assertEquals(20, bitmap.getWidth());
        // The bitmap is handed back as RGB_565 even though the PNG was ARGB_8888.
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        assertTrue(cached(url).exists());

        BitmapCache.getDefault().load(app, url, callback);
        assertEquals(10, ((Bitmap) answer()).getHeight());
        // Only one request reached the server, so the second load was served from disk.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void largeImageIsRecompressedToAtMost80KB() throws Exception {
        Buffer body = png(300, 300, true);
        assertTrue(body.size() > 80 * 1024);
        server.enqueue(new MockResponse().setBody(body));
        String url = server.url("/img/large.png").toString();

        BitmapCache.getDefault().load(app, url, callback);
        assertEquals(300, ((Bitmap) answer()).getWidth());
        long saved = cached(url).length();
        // The saved file is not empty, and it is smaller than the download, which was over 80 KB.
        assertTrue(saved > 0 && saved <= 80 * 1024);
    }

    @Test
    public void unreachableServerAnswersFailedOnTheMainThread() throws Exception {
        String url = server.url("/img/gone.png").toString();
        // Shutting the server down after taking its URL leaves a URL that nothing answers.
        server.shutdown();

        BitmapCache.getDefault().load(app, url, callback);
        assertEquals("failed", answer());
    }

    @Test
    public void aCachedPathWhoseFileIsGoneAnswersFailedOnTheMainThread() throws Exception {
        String url = server.url("/img/moved.png").toString();
        // Seeds the in-memory path map directly with a file that was never written.
        BitmapCache.getDefault().pathCache.put(url, new File(app.getCacheDir(), "moved.png").getPath());

        BitmapCache.getDefault().loadFromCache(url, callback);
        assertEquals("failed", answer());
    }
}
