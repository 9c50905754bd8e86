/*
 * Drives an AppLifecycleDispatcher with failures, successes, match events and requests, then
 * counts the Umeng onEvent calls recorded in the MobclickAgent call log. Each test starts with a
 * cleared log and an application context and activity set on ActivityProvider. The cases pin the
 * thresholds: six failures among the last sixteen results, two burst reports and one milestone
 * after twenty failures, a single milestone for ten matches, and a diagnostic once a hundred
 * requests are passed.
 */
package app.core.stats.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.splash.ActivityProvider;

// The watchdog's reports reach Umeng through app.ad.splash.StatsReporter; "_33" (start-up
// failures), "_99" (20 events), "_137" (a match) and "_165" (10 matches), "_111" (burst) and "_213" (too many requests) are the string
// stand-ins' answers for its hidden event names.
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleDispatcherTest {
    private final AppLifecycleDispatcher watchdog = new AppLifecycleDispatcher();

    @Before
    public void setUp() {
        // The log is cleared after this setup, so any calls made while setting up are not counted.
        ActivityProvider.getInstance().applicationAttachBaseContext(RuntimeEnvironment.getApplication(), null);
        ActivityProvider.getInstance().setActivity(Robolectric.buildActivity(Activity.class).get());
        MobclickAgent.calls.clear();
    }

    /**
     * Each log entry is read as the method name followed by its arguments, so index 1 is the event
     * name of an onEvent call.
     */
    private static int sent(String event) {
        int n = 0;
        for (Object[] call : MobclickAgent.calls) {
            if (call[0].equals("onEvent") && call[1].equals(event)) {
                n++;
            }
        }
        return n;
    }

    private void fail(int times) {
        for (int i = 0; i < times; i++) {
            watchdog.onEvent("fail");
        }
    }

    @Test
    public void sixFailuresInARowReportStartup() {
        fail(5);
        assertEquals(0, sent("_33"));
        fail(1);
        assertEquals(1, sent("_33"));
    }

    @Test
    public void failuresOutsideTheLast16ResultsDropOut() {
        // Five failures, eleven successes and five more failures make 21 results; the last 16 hold
        // eleven successes and five failures, so no report. One more failure leaves ten successes
        // and six failures in the window, which triggers the report.
        fail(5);
        for (int i = 0; i < 11; i++) {
            watchdog.recordPending("ok");
        }
        fail(5);
        assertEquals(0, sent("_33"));
        fail(1);
        assertEquals(1, sent("_33"));
    }

    @Test
    public void countsBurstsAndMilestones() {
        // Twenty failures give two burst reports but only one milestone report.
        fail(20);
        assertEquals(2, sent("_111"));
        assertEquals(1, sent("_99"));
    }

    @Test
    public void aMatchMilestoneIsSentOnce() {
        // Calling onEvent with the match event's own name counts as a match; the later failures
        // must not send the milestone again.
        for (int i = 0; i < 10; i++) {
            watchdog.onEvent("_137");
        }
        assertEquals(1, sent("_165"));
        fail(5);
        assertEquals(1, sent("_165"));
    }

    @Test
    public void moreThan100RequestsInAWindowSendDiagnostics() {
        // A hundred requests stay within the limit, and the 101st is the first to trigger the
        // diagnostic.
        for (int i = 0; i < 100; i++) {
            watchdog.throttledSend("req");
        }
        assertEquals(0, sent("_213"));
        watchdog.throttledSend("req");
        assertEquals(1, sent("_213"));
    }
}
