/*
 * Tests the tracking SDK's config handling and event header, using the SDK instance the app's
 * start creates. Each test points ServerUrls at a fresh MockWebServer, so any fetch the SDK makes
 * lands there. Reflection reaches ConfigManager's private applyResponse. The refetch test drives
 * the main looper while polling the server, because the fetch needs both the looper and another
 * thread. The checks cover upload intervals from cached config, the common and control config
 * answers, a refetch scheduled by an upload answer, the event header, and event validity.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xiaomi.onetrack.config.CloudConfigManager;
import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.config.DelayedSendTask;
import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.context.EventParams.ParamKeys;
import com.xiaomi.onetrack.event.EventSubmitTask;
import com.xiaomi.onetrack.util.ServerUrls;
import com.xiaomi.onetrack.util.EventSettings;
import com.xiaomi.onetrack.util.StateStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import runtime.text.text.codec.codec.StringDecoder;
import runtime.text.text.codec.codec.StringDecoder2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

// The SDK's config rules and event header, from the app's start. Input keys are made with the very
// hidden-string calls that the code reads them with.
@RunWith(RobolectricTestRunner.class)
public class TrackConfigTest {
    /**
     * One day in milliseconds, 86,400,000, used to bound the next fetch time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private MockWebServer server;

    /**
     * a and b return what two decoder classes give for a number with an empty byte array; the
     * checks depend only on the SDK reading keys through the same calls.
     */
    private static String a(int key) {
        return u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, key);
    }

    private static String b(int key) {
        return u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, key);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The trailing slash is stripped so the SDK can append paths such as /config itself.
        ServerUrls.getInstance().setBaseUrl(server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void uploadIntervalsHaveDefaultsThenFollowTheCachedConfig() throws Exception {
        // Without cached config, levels 0, 1 and 2 have fixed intervals and any other level, 5
        // here, gets 60000 ms.
        assertEquals(1000, SyncConfig.getInterval(0));
        assertEquals(15000, SyncConfig.getInterval(1));
        assertEquals(900000, SyncConfig.getInterval(2));
        assertEquals(60000, SyncConfig.getInterval(5));
        JSONObject level = new JSONObject().put(a(230), 1).put(a(180), 5000);
        JSONObject bad = new JSONObject().put(a(230), 2).put(a(180), 0);
        // The intervals come from the config JSON kept in StateStore, under the array at key
        // a(13).
        StateStore.setConfigJson(new JSONObject().put(a(13), new JSONArray().put(level).put(bad)).toString());
        Map<Integer, Integer> intervals = ConfigManager.getIntervals();
        // The entry whose interval is 0 is left out, leaving one.
        assertEquals(1, intervals.size());
        // The remaining entry, with 1 and 5000, now answers getInterval(0).
        assertEquals(5000, SyncConfig.getInterval(0));
        // Once the config lists intervals, a level it lacks gets 60000 rather than its former
        // default of 15000.
        assertEquals(60000, SyncConfig.getInterval(1));
    }

    @Test
    public void commonConfigAnswerIsAppliedAndTheNextFetchSetOneToTwoDaysAhead() throws Exception {
        String served = server.url("/other").toString();
        JSONObject data = new JSONObject().put(a(18), new JSONObject().put("configUrl", served)).put("k", 1);
        JSONObject answer = new JSONObject().put(a(143), 0).put(b(146), "sig").put(b(21), data);
        // applyResponse is private and static, hence the reflection and the null receiver.
        Method apply = ConfigManager.class.getDeclaredMethod("applyResponse", String.class);
        apply.setAccessible(true);
        long before = System.currentTimeMillis();
        // A zero status applies the data: it is stored whole as the config JSON, its configUrl
        // replaces the config URL, and the next fetch is set one to two days ahead.
        apply.invoke(null, answer.toString());
        assertEquals(data.toString(), StateStore.getConfigJson());
        assertEquals(served, ServerUrls.getInstance().getConfigUrl());
        long next = StateStore.getNextFetchTime();
        // The bounds allow for time passing during the call: at least before plus one day, at most
        // now plus two days.
        assertTrue(next >= before + DAY && next <= System.currentTimeMillis() + 2 * DAY);
        // A failed answer changes nothing.
        apply.invoke(null, new JSONObject().put(a(143), 1).put(b(21), new JSONObject()).toString());
        assertEquals(next, StateStore.getNextFetchTime());
    }

    @Test
    public void controlConfigAnswerStartsTheCooldownAndLeavesTheCallersList() throws Exception {
        List<String> asked = new ArrayList<>(Arrays.asList("e1", "e2"));
        // A nonzero status leaves the cooldown untouched, so e1 may still be requested.
        String failed = new JSONObject().put(StringDecoder2.decode(new byte[]{}, 216), 1).toString();
        CloudConfigManager.parseResponse(failed, asked);
        assertTrue(CloudConfigManager.isRequestAllowed("e1"));

        JSONObject item = new JSONObject().put(StringDecoder.decode(new byte[]{}, 67), "e1");
        JSONObject data = new JSONObject().put(StringDecoder.decode(new byte[]{}, 151), new JSONArray().put(item));
        String ok = new JSONObject().put(StringDecoder2.decode(new byte[]{}, 216), 0)
                .put(StringDecoder2.decode(new byte[]{}, 40), data).toString();
        // Status 0 records e1 from the data; e1 and e2 are then both refused, while e3, never
        // asked, stays allowed.
        CloudConfigManager.parseResponse(ok, asked);
        assertFalse(CloudConfigManager.isRequestAllowed("e1"));
        assertFalse(CloudConfigManager.isRequestAllowed("e2"));
        assertTrue(CloudConfigManager.isRequestAllowed("e3"));
        // e2 got no answer: it gets a default record, and the caller's list stays as it was.
        assertEquals(Arrays.asList("e1", "e2"), asked);
    }

    @Test
    public void newerVersionInAnUploadAnswerSchedulesOneRefetch() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // The item with a value of 3 under a(235) is marked in the status map; the one with 0 is
        // not.
        JSONObject item = new JSONObject().put(a(124), "ev").put(a(235), 3);
        JSONObject stale = new JSONObject().put(a(124), "old").put(a(235), 0);
        JSONObject answer = new JSONObject().put(b(144), new JSONArray().put(item).put(stale));
        // run is called directly, so the answer is handled on this thread and the status map is
        // filled before the checks.
        new DelayedSendTask(answer).run();
        assertEquals(Boolean.TRUE, CloudConfigManager.getStatusMap().get("ev"));
        assertFalse(CloudConfigManager.getStatusMap().containsKey("old"));

        // Moves main-looper time 31 minutes ahead, so a refetch scheduled within that span becomes
        // due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // The refetch asks the OAID service first, whose binding answers on the main looper.
        RecordedRequest request = null;
        // Up to 200 rounds of idling and a 50 ms wait, about ten seconds in all, because the fetch
        // runs off the main thread and needs the looper to answer first.
        for (int i = 0; i < 200 && request == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(request);
        assertEquals("/config", request.getPath());
        // The status entry is removed after the fetch, on another thread, so the test polls up to
        // 100 times at 20 ms, about two seconds.
        for (int i = 0; i < 100 && CloudConfigManager.getStatusMap().containsKey("ev"); i++) {
            Thread.sleep(20);
        }
        assertFalse(CloudConfigManager.getStatusMap().containsKey("ev"));
    }

    @Test
    public void eventHeaderCarriesTheAppsConfigurationAndIds() throws Exception {
        Configuration conf = OneTrack.getInstance().getConfiguration();
        EventSettings settings = new EventSettings(new JSONObject().put("s", 1));
        // With both flags false, the header carries a session id and a device id, and its offline
        // flag is false.
        JSONObject header = EventParams.buildJson("login", conf, null, settings, false, false);
        assertEquals("login", header.getString(ParamKeys.EVENT_NAME));
        assertEquals(conf.getAppId(), header.getString(ParamKeys.APP_ID));
        assertEquals(ContextHolder.getPackageName(), header.getString(ParamKeys.PACKAGE_NAME));
        assertEquals(ContextHolder.getInstanceId(), header.getString(ParamKeys.INSTANCE_ID));
        assertEquals(a(100), header.getString(ParamKeys.CHANNEL));
        assertEquals(OneTrack.Mode.APP.getType(), header.getString(ParamKeys.EVENT_MODE));
        assertTrue(header.has(ParamKeys.SESSION_ID));
        assertTrue(header.has(ParamKeys.DEVICE_ID));
        assertFalse(header.getBoolean(ParamKeys.OFFLINE_FLAG));

        Configuration ad = new Configuration.Builder().setAppId("app").setAdEventAppId("ad").setChannel("ch").build();
        // With both flags true, the header has neither id, and its ad and offline flags are true.
        JSONObject offline = EventParams.buildJson("click", ad, null, settings, true, true);
        // With the ad flag set, the header takes the ad event app id instead of the app id.
        assertEquals("ad", offline.getString(ParamKeys.APP_ID));
        assertEquals("ch", offline.getString(ParamKeys.CHANNEL));
        assertTrue(offline.getBoolean(ParamKeys.AD_FLAG));
        assertFalse(offline.has(ParamKeys.SESSION_ID));
        assertFalse(offline.has(ParamKeys.DEVICE_ID));
        assertTrue(offline.getBoolean(ParamKeys.OFFLINE_FLAG));
    }

    @Test
    public void eventsAreValidWithBothPayloadPartsAndTakeTheDefaultPriority() throws Exception {
        JSONObject payload = new JSONObject().put(a(220), new JSONObject()).put(b(54), new JSONObject());
        EventParams.Builder builder = new EventParams.Builder().setEventName("e").setCategory("c").setPayload(payload);
        // Valid needs a name, a non-empty category, and a payload holding JSON objects under both
        // keys.
        assertTrue(builder.build().isValid());
        // The builder is reused, so each setter changes the earlier state; setCategory("c") below
        // restores the category before the payload is changed.
        assertFalse(builder.setCategory("").build().isValid());
        // A number under a(220) instead of an object makes the event invalid.
        assertFalse(builder.setCategory("c").setPayload(new JSONObject().put(a(220), 1)).build().isValid());

        EventSubmitTask stored = new EventSubmitTask("e", "c", "s", payload.toString());
        assertTrue(stored.isValid());
        // A task built from stored strings takes the realtime priority when none is given.
        assertEquals(EventParams.TYPE_REALTIME, stored.getPriority());
    }
}
