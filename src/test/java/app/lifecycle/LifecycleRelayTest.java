/*
 * Drives LifecycleRelay through resume and pause on a plain activity, moving Robolectric's clock,
 * then reads play-time totals and event counters back from MmkvStore. setUp clears the
 * LifecycleRelay and FrequencyController singletons, so each test gets fresh instances bound to
 * the application. Time only counts between a resume and the following pause.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;

// Play time and counted events as the lifecycle manager drives them. "_174" (total), "_234"
// (today), "_149" (date), "_242" (counted event) and the like are the string stand-ins' answers
// for the hidden keys.
@RunWith(RobolectricTestRunner.class)
public class LifecycleRelayTest {
    private LifecycleRelay controller;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityProvider.getInstance().applicationAttachBaseContext(app, app);
        LifecycleRelay.instance = null;
        FrequencyController.instance = null;
        controller = LifecycleRelay.getInstance();
        controller.applicationAttachBaseContext(app, app);
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /**
     * The clock moves only between resume and pause, so each call adds exactly the given number of
     * seconds of play.
     */
    private void play(int seconds) {
        controller.activityOnResume(activity);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        controller.activityOnPause(activity);
    }

    @Test
    public void playTimeSkipsBackgroundAndAddsToStoredTotals() {
        // The stored total of 100 plus 30 and 10 seconds played gives 140; the 500 seconds in the
        // background are not counted. Today's count and the session both come to 40.
        MmkvStore.putLong("_174", 100);
        play(30);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(500));
        play(10);

        assertEquals(140, MmkvStore.getLong("_174", 0));
        assertEquals(40, MmkvStore.getLong("_234", 0));
        assertEquals(40, controller.usageTimer.sessionSeconds);
    }

    @Test
    public void newDayStartsTodaysCountAgain() {
        play(30);
        // Changing the stored date makes the next pause see a new day, so today's count restarts
        // at the 10 seconds just played while the total grows to 40.
        MmkvStore.putString("_149", "yesterday");
        play(10);

        assertEquals(10, MmkvStore.getLong("_234", 0));
        assertEquals(40, MmkvStore.getLong("_174", 0));
    }

    @Test
    public void countedEventIsStoredAndHandedToItsListener() {
        final List<String> heard = new ArrayList<>();
        FrequencyController counter = FrequencyController.getInstance();
        // Only keys on this list are counted and passed to the listener, which is why "other"
        // below is neither stored nor heard.
        counter.setKeys(new ArrayList<>(Collections.singletonList("_242")));
        counter.setListener(new PrefsStore.EventCallback() {
            @Override
            public void onEvent(String eventId, HashMap<String, String> params) {
                heard.add(eventId);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("_253", "k");
        params.put("_71", "ad");
        params.put("_30", "show");

        controller.keyBehaviorEvent("_242", params);
        controller.keyBehaviorEvent("other", params);

        assertEquals(Collections.singletonList("_242"), heard);
        // Counters are stored under a prefix joined with a parameter's value: "k" from _253 and
        // "ad" from _71 appear in the keys.
        assertEquals(1, MmkvStore.getInt("_248k", 0));
        assertEquals(1, MmkvStore.getInt("_144ad", 0));
    }
}
