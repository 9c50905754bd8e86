/*
 * Tests how analytics calls fan out from AnalyticsManager and related reporters to MobclickAgent,
 * whose static calls list keeps one Object[] per call, with the call name first and its arguments
 * after it. setUp resets the singletons, the flag and the records that persist between tests, then
 * attaches a fresh manager, which loads its plugins. The helpers calls and event find records by
 * call name and by event id. Together the tests cover plugin loading, event-key mapping, events
 * sent through the current activity, timed values and crash logs passed on to the page listener.
 */
package com.fensadex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.kz.analytics.AnalyticsWrapper;
import com.midavio.AnalyticsReporter;
import com.talmetec.StatsAdapter;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.splash.ActivityProvider;
import app.asset.loader.RunTimer;
import app.core.analytics.report.StatsReporter;
import app.core.messaging.base.SingletonBase;
import app.core.platform.base.config.PageEventListener;
import app.crash.client.CrashClientImpl;
import app.lifecycle.LifecycleRelay;

// Reads back what reached the Umeng stand-ins (MobclickAgent.calls). Names such as "_86" are the
// string stand-ins' answers for the code's hidden names.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private Application app;
    private AnalyticsManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The provider is attached before the manager, so code reached through it can find the
        // application.
        ActivityProvider.getInstance().applicationAttachBaseContext(app, app);
        // Clearing the shared instance map makes getInstance build a new manager instead of
        // reusing one from an earlier test.
        SingletonBase.InstanceMap.instances.clear();
        LifecycleRelay.instance = null;
        MobclickAgent.calls.clear();
        // The flag is private and static, so reflection is the only way to reset it and let
        // StatsReporter initialise again.
        Field initialized = StatsReporter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        manager = AnalyticsManager.getInstance();
        // Attaching the manager loads its listeners; the plugin test reads them back through
        // reflection.
        manager.applicationAttachBaseContext(app, app);
    }

    /**
     * Returns every record whose name matches, in call order, or an empty list, so a following
     * get(0) fails when the call never happened.
     */
    private static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : MobclickAgent.calls) {
            if (call[0].equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /**
     * Returns the params map of the first onEventObject record with this id, or throws; calling it
     * without an assertion therefore checks that the event was sent.
     */
    private static Map<?, ?> event(String id) {
        for (Object[] call : calls("onEventObject")) {
            if (call[1].equals(id)) {
                return (Map<?, ?>) call[2];
            }
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void managerLoadsUmengPluginAndFansCallsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.init(app);
        manager.activityOnResume(activity);
        manager.startLevel("3");
        manager.pay(6.0, 60.0, 1);
        manager.onPageStart("shop");
        manager.profileSignIn("u1");

        assertEquals(1, calls("UMGameAgent.init").size());
        // In the init record, index 1 holds the key, index 2 the process name and index 4 the
        // secret.
        assertEquals(com.device.info.DeviceInfo.getProcessName(), calls("init").get(0)[2]);
        assertEquals("wtdr-umeng-key", calls("init").get(0)[1]);
        assertEquals("wtdr-umeng-secret", calls("init").get(0)[4]);
        // preInit is recorded only after applicationOnCreate, and it carries the same key as init.
        manager.applicationOnCreate(app);
        assertEquals("wtdr-umeng-key", calls("preInit").get(0)[1]);
        event("_86");
        event("_185");
        assertEquals(activity, calls("onResume").get(0)[1]);
        assertEquals("3", calls("startLevel").get(0)[1]);
        assertEquals(21, calls("pay").get(0)[3]);
        assertEquals("shop", calls("onPageStart").get(0)[1]);
        assertEquals("u1", calls("onProfileSignIn").get(0)[1]);
    }

    @Test
    public void eachPluginFamilyTakesOnlyItsOwnType() throws Exception {
        Field field = AnalyticsManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> plugins = (List<?>) field.get(manager);
        // Exactly one listener of the manager's family is loaded, and it is an AnalyticsWrapper.
        assertEquals(1, plugins.size());
        assertTrue(plugins.get(0) instanceof AnalyticsWrapper);
        LifecycleRelay.getInstance().applicationAttachBaseContext(app, app);
        // The relay's family is loaded separately and holds only a StatsAdapter.
        assertEquals(1, LifecycleRelay.getInstance().callbacks.size());
        assertTrue(LifecycleRelay.getInstance().callbacks.get(0) instanceof StatsAdapter);
    }

    @Test
    public void keyBehaviourReachesStatsAdapterMappedByType() {
        LifecycleRelay.getInstance().applicationAttachBaseContext(app, app);
        HashMap<String, String> params = new HashMap<>();
        params.put("_102", "a");
        params.put("_44", "b");

        // With the relay attached, "_55" is sent under the id "_235a_96b_171_193", and "_102" is
        // dropped from its params while "_44" is kept.
        manager.event(app, "_55", params);
        manager.event(app, "plain", params);

        Map<?, ?> typed = event("_235a_96b_171_193");
        assertFalse(typed.containsKey("_102"));
        assertEquals("b", typed.get("_44"));
        // An id without a mapping keeps its params unchanged, "_102" included.
        assertEquals("a", event("plain").get("_102"));
    }

    @Test
    public void reporterSendsEventsOfTheCurrentActivitysApp() {
        // A resumed activity is made current, because the reporter's events go through it.
        ActivityProvider.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");

        AnalyticsReporter.trackEvent("tap");
        AnalyticsReporter.trackEvent("_184");
        AnalyticsReporter.reportEventWithParams("buy", params);
        // Null params must still produce an event, which event("noParams") confirms.
        manager.event(app, "noParams", (HashMap<String, String>) null);

        event("tap");
        // The "_184" event gains the four keys "_5", "_174", "_38" and "_189" on top of what was
        // passed.
        assertTrue(event("_184").keySet().containsAll(java.util.Arrays.asList("_5", "_174", "_38", "_189")));
        assertEquals("v", event("buy").get("k"));
        event("noParams");
    }

    @Test
    public void timedEventCarriesSecondsSinceStartCappedAt40() {
        // init() sets the start time to now, so "_7a" sent at once carries "0" under "_1".
        RunTimer.sharedInstance().init();
        manager.event(app, "_7a");
        // Moving the start back by 100000 ms makes 100 s elapsed, which is capped and sent as "40"
        // under "_128".
        RunTimer.sharedInstance().startTime -= 100_000;
        manager.event(app, "_7b");

        assertEquals("0", event("_7a").get("_1"));
        assertEquals("40", event("_7b").get("_128"));
    }

    @Test
    public void umengReporterAddsDeviceIdsAndTiming() {
        RunTimer.sharedInstance().init();
        // The timing value 12 is stored as the string "12" under "_254".
        StatsReporter.trackTimedEvent("level", 12);
        Map<String, Object> extra = new HashMap<>();
        extra.put("x", 1);
        StatsReporter.trackEventWithParams("with", extra);

        assertEquals("12", event("level").get("_254"));
        // Values from an Object map keep their type, so the Integer 1 arrives unchanged, and "_88"
        // is added alongside.
        assertEquals(1, event("with").get("x"));
        assertTrue(event("with").containsKey("_88"));
    }

    @Test
    public void crashLogReachesThePageModule() {
        final List<Object> pages = new ArrayList<>();
        // The listener slot is static, so it is swapped here and set back to null in finally.
        PageEventListener.listener = new PageEventListener() {
            @Override
            public void dispatch(String event, HashMap params) {
                pages.add(params.get("_217"));
            }
        };
        try {
            // A crash log of type "java" must dispatch params that hold that type under "_217".
            new CrashClientImpl().onLogGenerated(new File("crash.log"), "java");
        } finally {
            PageEventListener.listener = null;
        }
        assertEquals("java", pages.get(0));
    }
}
