/*
 * Tests AdController's static reporting helpers and its ad fetch. Events are read back from the
 * calls recorded on MobclickAgent, and fetchAd is pointed at a MockWebServer through
 * HttpClient.serverUrl. setUp resets the static level and start time, since that state outlives a
 * single test.
 */
package app.sdk.core.stats.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ad.splash.ActivityProvider;
import app.net.http.manager.HttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// Events go from the started app's current activity through AnalyticsManager to the Umeng plugin;
// "_211", "_207" (levels 1 and 2) and "_193" (ABI) are the string stand-ins' answers for hidden names.
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    @Before
    public void setUp() {
        ActivityProvider.getInstance().setActivity(Robolectric.buildActivity(Activity.class).get());
        MobclickAgent.calls.clear();
        // A level of -1 lets the first reportLevel(1) of each test produce events, which the level
        // test counts on.
        AdController.currentLevel = -1;
        AdController.startTime = 0;
    }

    /**
     * Gathers the maps of every matching onEventObject call in call order. When none match it
     * returns an empty list rather than failing, so sizes can be compared.
     */
    private static List<Map<?, ?>> events(String id) {
        List<Map<?, ?>> found = new ArrayList<>();
        for (Object[] call : MobclickAgent.calls) {
            if (call[0].equals("onEventObject") && call[1].equals(id)) {
                found.add((Map<?, ?>) call[2]);
            }
        }
        return found;
    }

    @Test
    public void namedEventCarriesItsNameAsValue() {
        AdController.reportEventName("open");
        AdController.reportEventWithValue("tab", "shop");

        assertEquals("open", events("open").get(0).get("open"));
        assertEquals("shop", events("tab").get(0).get("tab"));
    }

    @Test
    public void levelFunnelReportsEachLevelOnceInOrder() {
        AdController.reportLevel(1);
        // The count after one report is the baseline. Repeating level 1, moving to 2 and back to 1
        // must add no further level-1 events, and level 2 must give as many of its own.
        int once = events("_211").size();
        AdController.reportLevel(1);
        AdController.reportLevel(2);
        AdController.reportLevel(1);

        assertTrue(once > 0);
        assertEquals(once, events("_211").size());
        assertEquals(Build.CPU_ABI, events("_211").get(0).get("_193"));
        assertEquals(once, events("_207").size());
    }

    @Test
    public void fetchAdAnswersTheAddressOrEmpty() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("http://ad/1"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        HttpClient.serverUrl = server.url("/ads/").toString();
        // Each answer is polled with a five-second timeout before the next fetch, so two slots
        // suffice for three fetches.
        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        AdController.Callback callback = new AdController.Callback() {
            @Override
            public void onResult(String url) {
                answers.add(url);
            }
        };
        try {
            AdController.fetchAd("a1", callback);
            assertEquals("http://ad/1", answers.poll(5, TimeUnit.SECONDS));
            // The ad id is appended to the server address: "/ads/" and "a1" give "/ads/a1".
            assertEquals("/ads/a1", server.takeRequest().getPath());
            AdController.fetchAd("a2", callback);
            // The second queued response is a 500, and the callback gets an empty string instead
            // of a body.
            assertEquals("", answers.poll(5, TimeUnit.SECONDS));
            HttpClient.serverUrl = "";
            AdController.fetchAd("a3", callback);
            assertEquals("", answers.poll(5, TimeUnit.SECONDS));
        } finally {
            // Reset in finally so that a failed assertion cannot leave the static address pointing
            // at a stopped server.
            HttpClient.serverUrl = "";
            server.shutdown();
        }
    }
}
