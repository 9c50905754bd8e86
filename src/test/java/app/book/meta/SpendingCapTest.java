/*
 * Tests the spending cap in HttpClient, initialised under the name "cap", against an age level
 * kept in PrefsStore. checkLimit answers true when a purchase of the given cost must be blocked,
 * and onResult adds paid amounts to a monthly total kept in cap.prefs. Blocking posts a dialog to
 * the main looper, so blocks idles the looper before returning. The tests show these limits: at 7
 * even a cost of 1 is blocked; at 12, 5000 per pay and 20000 a month; at 16, 10000 per pay and
 * 40000 a month; at 18 there is no cap.
 */
package app.book.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.launcher.LauncherActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.asset.loader.PrefsStore;
import app.book.meta.data.PayResult;
import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.StringDecoder2;

@RunWith(RobolectricTestRunner.class)
public class SpendingCapTest {
    private Activity activity;
    private HttpClient cap;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        cap = new HttpClient();
        cap.init("cap");
    }

    private void age(int level) {
        // The level is stored as a string, and commit() writes synchronously, so the next
        // checkLimit sees it.
        PrefsStore.prefs().edit().putString(StringDecoder2.decode(new byte[]{}, 233), String.valueOf(level)).commit();
    }

    private void paid(int amount) {
        PayResult result = new PayResult();
        result.setCount(amount);
        result.setStatus(0);
        cap.onResult(result);
    }

    private boolean blocks(int cost) {
        boolean blocked = cap.checkLimit(cost);
        // Runs the posted dialog, so ShadowDialog can find it and its views exist.
        shadowOf(Looper.getMainLooper()).idle();
        return blocked;
    }

    @Test
    public void underEightIsBlockedWithTheTip() {
        age(7);
        assertTrue(blocks(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view shows the decoded tip text.
        assertEquals(StringDecoder2.decode(new byte[]{}, 61), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Pressing OK dismisses the dialog.
        dialog.findViewById(R.id.tv_OK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eightToFifteenLimitsEachPayAndTheMonth() {
        age(12);
        assertFalse(blocks(5000));
        assertTrue(blocks(5001));
        // With 19000 already paid this month, 1000 more reaches the 20000 limit exactly and is
        // allowed, while 1001 goes past it.
        paid(19000);
        assertFalse(blocks(1000));
        assertTrue(blocks(1001));
    }

    @Test
    public void sixteenAndSeventeenLimitsEachPayAndTheMonth() {
        age(16);
        assertFalse(blocks(10000));
        assertTrue(blocks(10001));
        // 39000 paid plus 1000 reaches the 40000 monthly limit exactly; 1001 goes past it.
        paid(39000);
        assertFalse(blocks(1000));
        assertTrue(blocks(1001));
    }

    @Test
    public void adultsPayFreely() {
        age(18);
        assertFalse(blocks(1000000));
        // An adult is not shown any dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidAmountIsSavedOnceAndUnpaidIsNotCounted() {
        paid(600);
        PayResult cancelled = new PayResult();
        cancelled.setCount(900);
        cancelled.setStatus(2);
        // Status 2 is not counted; only the status-0 payment of 600 adds to the total.
        cap.onResult(cancelled);
        assertEquals(600, cap.getAmount());
        // The same total is persisted in cap.prefs under a decoded key.
        assertEquals(600, cap.prefs.getInt(StringDecoder.decode(new byte[]{}, 38), 0));
    }

    @Test
    public void sameMonthOfAnotherYearStartsAfresh() {
        paid(600);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Backdating the stored timestamp by exactly one year keeps the month the same, so the
        // total is cleared only if resetIfNewMonth also compares the year.
        cap.prefs.edit().putLong(StringDecoder.decode(new byte[]{}, 74), lastYear.getTimeInMillis()).commit();
        cap.resetIfNewMonth();
        assertEquals(0, cap.getAmount());
    }
}
