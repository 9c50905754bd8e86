/*
 * Feeds ReportCache.handleCallback three callback maps, a login, a key update and an event. The
 * user id and key must land in MmkvStore and the event must be queued in pendingEvents.
 * reportEvent then posts a form to HttpClient.serverUrl, which points at a MockWebServer. The form
 * carries the code passed in, the stored user and key, SettingsManager memory params and the
 * queued events. setUp and tearDown reset this static and singleton state, which would otherwise
 * carry over between tests.
 */
package app.config.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.asset.loader.MmkvStore;
import app.data.storage.db.http.SettingsManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// The SDK's callbacks fill the cache and the report goes to a server of the test's own. Event names and
// keys are hidden: "_239", "_19", ... are the string stand-ins' answers that the code compares with.
@RunWith(RobolectricTestRunner.class)
public class ReportCacheTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app.net.http.manager.HttpClient.serverUrl = server.url("/report/").toString();
        // Clears the static ids, so nothing from an earlier test appears in the form.
        ReportCache.userId = ReportCache.appKey = ReportCache.deviceId = ReportCache.channel = "";
        // Starting from null, the first cached event has to create the pending list.
        ReportCache.pendingEvents = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        app.net.http.manager.HttpClient.serverUrl = "";
        SettingsManager.getInstance().memoryParams.clear();
    }

    @Test
    public void cachedUserKeyAndEventsAreReportedWithTheSettings() throws Exception {
        ReportCache cache = ReportCache.getInstance();
        HashMap<String, Object> login = new HashMap<>();
        login.put("_19", "x");
        login.put("_127", "user1");
        cache.handleCallback("_239", login);
        HashMap<String, Object> key = new HashMap<>();
        key.put("_204", "x");
        key.put("_90", "_226");
        key.put("_98", "key1");
        cache.handleCallback("_17", key);
        HashMap<String, Object> event = new HashMap<>();
        event.put("_81", "x");
        event.put("_187", "level_up");
        cache.handleCallback("_70", event);
        // Added after the callbacks yet still found in the form, so reportEvent picks the memory
        // params up when it reports.
        SettingsManager.getInstance().memoryParams.put("mode", "m1");

        assertEquals("user1", MmkvStore.getString("_64", ""));
        assertEquals("key1", MmkvStore.getString("_154", ""));
        assertEquals(1, ReportCache.pendingEvents.length());

        cache.reportEvent(7);
        // Waits up to 10 seconds for the request to arrive.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/report/_202", request.getPath());
        // The body is URL-decoded so that the contains checks can match plain key=value text.
        String form = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("_99=7"));
        assertTrue(form, form.contains("_167=user1"));
        assertTrue(form, form.contains("_135=key1"));
        assertTrue(form, form.contains("mode=m1"));
        assertTrue(form, form.contains("level_up"));
    }
}
