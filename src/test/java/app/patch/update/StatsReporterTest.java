/*
 * Checks that StatsReporter's status, result, load and patch reports arrive at MobclickAgent as
 * onEventObject calls with the expected event ids and parameter values. Each test clears the
 * recorded calls, calls the reporter singleton, then reads back the parameter maps.
 */
package app.patch.update;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.asset.loader.MmkvStore;

// The patch reports go from the started app through AnalyticsManager to the Umeng plugin; "_236"
// and the like are the string stand-ins' answers for the hidden event and parameter names.
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    @Before
    public void setUp() {
        MobclickAgent.calls.clear();
    }

    /**
     * Returns the parameter map of the first recorded onEventObject call with this id, reading an
     * entry as method name, id and map. If nothing matches, the test fails rather than getting
     * null.
     */
    private static Map<?, ?> event(String id) {
        for (Object[] call : MobclickAgent.calls) {
            if (call[0].equals("onEventObject") && call[1].equals(id)) {
                return (Map<?, ?>) call[2];
            }
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void statusResultAndLoadReachTheAnalytics() {
        StatsReporter.getInstance().reportStatus("patched");
        StatsReporter.getInstance().reportResult(true, "12");
        StatsReporter.getInstance().reportLoad("a", "b", "c");

        assertEquals("patched", event("_236").get("_45"));
        assertEquals("_154", event("_101").get("_231"));
        assertEquals("12", event("_101").get("_49"));
        assertEquals("b", event("_233").get("_200"));
    }

    @Test
    public void patchReportNamesTheStoredState() {
        // reportPatch reads both values from MmkvStore, so they are stored before it is called.
        MmkvStore.putString("_122", "v2");
        MmkvStore.putString("_70", "_210");
        StatsReporter.getInstance().reportPatch();

        assertEquals("v2", event("_193").get("_35"));
        assertEquals("_102", event("_193").get("_250"));
    }
}
