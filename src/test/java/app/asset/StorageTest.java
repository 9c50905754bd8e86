/*
 * Robolectric tests of the app's key-value stores: SpUtils' prefixed keys and JSON-kept maps,
 * SettingsStore's numbered slots over MmkvStore, user and patch values in MmkvStore, and the
 * shared RunTimer. Most tests write through one API and read through another, so they check where
 * values land as well as round trips.
 */
package app.asset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.asset.loader.MmkvStore;
import app.asset.loader.RunTimer;
import app.asset.loader.SpUtils;
import app.config.settings.SettingsStore;
import app.notice.AppLifecycleDispatcher;
import app.patch.update.StateCleaner;
import app.util.codec.StringDecoder;

/** The stores as the running app's start leaves them. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void spUtilsKeepsPrefixedValuesAndNestedMapsAsJson() {
        // The prefix and the key together address the value, so the same key under another prefix
        // is absent.
        SpUtils.putString2("path_", "http://127.0.0.1/a.apk", "/data/a.apk");
        assertEquals("/data/a.apk", SpUtils.getString("path_", "http://127.0.0.1/a.apk", ""));
        assertTrue(SpUtils.contains("path_", "http://127.0.0.1/a.apk"));
        assertFalse(SpUtils.contains("other_", "http://127.0.0.1/a.apk"));
        // Long values keep their type through putLong2 and getLong.
        SpUtils.putLong2("t_", "x", 5L);
        assertEquals(5L, SpUtils.getLong("t_", "x", 0L));

        Map<String, Object> groups = new HashMap<>();
        groups.put("g", Map.of("a", "1"));
        // A nested map round-trips through JSON; a missing key gives null, and text that fails to
        // parse gives an empty map.
        SpUtils.putMap("groups", groups);
        assertEquals(Map.of("g", Map.of("a", "1")), SpUtils.getNestedMap("groups"));
        assertNull(SpUtils.getNestedMap("none"));
        assertTrue(SpUtils.parseJsonMap("{broken").isEmpty());
    }

    @Test
    public void settingsSlotsStoreHexAndIntsUnderEachSidesKey() {
        // Bytes are stored as lower-case hex, two digits each: 10 gives 0a and 0xff gives ff, so
        // {10, 0xff} becomes 0aff.
        SettingsStore.saveEncoded(20, new byte[]{10, (byte) 0xff});
        assertEquals("0aff", MmkvStore.getString(app.util.text.codec.strings.StringDecoder.decode(new byte[]{}, 13), ""));
        // A hex string put under the key that slot 20 reads decodes back to {1, 2}; a slot with
        // nothing stored gives an empty array.
        MmkvStore.putString(app.util.text.codec.strings.StringDecoder2.decode(new byte[]{}, 176), "0102");
        assertArrayEquals(new byte[]{1, 2}, SettingsStore.loadEncoded(20));
        assertArrayEquals(new byte[0], SettingsStore.loadEncoded(7));

        // Ints are stored as ints, and an unset slot such as 99 reads 0.
        SettingsStore.saveInt(23, 4);
        assertEquals(4, MmkvStore.getInt(app.util.text.codec.strings.StringDecoder.decode(new byte[]{}, 45), 0));
        assertEquals(0, SettingsStore.loadInt(99));
    }

    @Test
    public void userValuesAndPatchStateGoToTheStore() {
        AppLifecycleDispatcher user = AppLifecycleDispatcher.getInstance(null);
        user.setToken("tok");
        // The count lands in the store as the string 3, not as an int.
        user.setCount(3);
        assertEquals("tok", MmkvStore.getString(StringDecoder.decode(new byte[]{}, 200), ""));
        assertEquals("3", MmkvStore.getString(StringDecoder.decode(new byte[]{}, 57), ""));
        MmkvStore.putString(StringDecoder.decode(new byte[]{}, 6), "read");
        assertEquals("read", user.getToken());

        String patchKey = app.core.messaging.base.codec.StringDecoder.decode(new byte[]{}, 27);
        MmkvStore.putString(patchKey, "patch-1");
        // clearState leaves the patch key holding an empty string; the null default would show if
        // it were removed.
        StateCleaner.clearState();
        assertEquals("", MmkvStore.getString(patchKey, null));
    }

    @Test
    public void runTimerIsStartedWithTheApp() {
        RunTimer timer = RunTimer.sharedInstance();
        // The timer is already running when the test starts: a positive start time, under a minute
        // since first run, zero whole seconds since start, and a positive long in the store.
        assertTrue(timer.startTime > 0);
        assertTrue(timer.getMillisSinceFirstRun() < 60_000);
        assertEquals(0, timer.getSecondsSinceStart());
        assertTrue(MmkvStore.getLong(app.text.strings.codec.impl.StringDecoder.decode(new byte[]{}, 108), 0) > 0);
    }
}
