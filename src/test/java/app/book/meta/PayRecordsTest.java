/*
 * Checks DeviceInfoUtils helpers with a started LauncherActivity as the context. The helpers
 * covered are turning an Account into a PayResult, building a sign string from a parameter map,
 * and the default-value check that an MmkvStore entry controls. Also covered are the device id, a
 * version read from assets, and an AdController built without its layout.
 */
package app.book.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.launcher.LauncherActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.asset.loader.MmkvStore;
import app.book.meta.data.PayResult;
import app.mail.envelope.Account;

@RunWith(RobolectricTestRunner.class)
public class PayRecordsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void accountBecomesAPaidRecord() {
        // The Account's third and fourth arguments, "2" and "600", come back parsed as index and
        // count; offset defaults to -1 and status to 0.
        PayResult result = DeviceInfoUtils.buildModel(new Account("order-7", "buyer", "2", "600", ""));
        assertEquals("order-7", result.getOrderId());
        assertEquals(600, result.getCount());
        assertEquals(2, result.getIndex());
        assertEquals("buyer", result.getAuthor());
        assertEquals(-1, result.getOffset());
        assertEquals(0, result.getStatus());
        // A null Account gives null rather than throwing.
        assertNull(DeviceInfoUtils.buildModel(null));
    }

    @Test
    public void signIgnoresOrderAndEmptyValues() {
        HashMap<String, String> first = new HashMap<>();
        first.put("b", "2");
        first.put("a", "1");
        HashMap<String, String> second = new HashMap<>(first);
        // The empty value under "c" must be dropped, and the HashMap's key order must not matter,
        // for both maps to sign the same.
        second.put("c", "");
        String sign = DeviceInfoUtils.buildSignString(first);
        assertEquals(sign, DeviceInfoUtils.buildSignString(second));
        // The sign string is all upper-case.
        assertEquals(sign.toUpperCase(), sign);
        // Changing a non-empty value must change the sign.
        second.put("a", "3");
        assertNotEquals(sign, DeviceInfoUtils.buildSignString(second));
    }

    @Test
    public void referrerTagDecidesTheDefault() {
        assertTrue(DeviceInfoUtils.isDefaultValue());
        // Before this entry exists isDefaultValue is true; writing "Store" under the decoded key
        // turns it false.
        MmkvStore.putString(app.core.text.codec.strings.TextDecoder.decode(new byte[]{}, 53), "Store");
        assertFalse(DeviceInfoUtils.isDefaultValue());
    }

    @Test
    public void deviceIdAndMissingVersionFile() {
        String id = DeviceInfoUtils.getDeviceId();
        assertFalse(id.isEmpty());
        // Repeated calls give the same id.
        assertEquals(id, DeviceInfoUtils.getDeviceId());
        // With no version file in the test assets, readVersionFromAssets answers 0.
        assertEquals(0, DeviceInfoUtils.readVersionFromAssets(activity));
    }

    @Test
    public void popupWithoutItsLayoutStaysEmpty() {
        app.book.meta.dialog.AdController popup = new app.book.meta.dialog.AdController(activity);
        // contentLayout stays null when its layout is not found.
        assertNull(popup.contentLayout);
    }
}
