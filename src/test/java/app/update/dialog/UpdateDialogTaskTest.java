/*
 * Runs UpdateDialogTask on a started LauncherActivity with update records of several types, then
 * checks the dialog, the analytics call and the FeatureFlags value that serves as the gate. With
 * type "2" a dialog appears whose right button closes it and sets the flag. With type "1" the left
 * button starts a download inside the dialog and the right button finishes the activity. Type "0"
 * shows nothing and sets the flag, while "5" shows nothing and leaves it false. When the owner has
 * no record yet, the dialog appears only after the owner's info is filled in.
 */
package app.update.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.ex.wtdr.mi.R;
import com.launcher.LauncherActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.config.boot.text.codec.EmptyMarker;
import app.config.boot.text.codec.StringDecoder;
import app.config.remote.FeatureFlags;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTaskTest {
    private LauncherActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Because the flag starts false, a true value can come only from the task.
        FeatureFlags.getFlags().setValue(false);
    }

    // The update record as the version answer gives it (its keys are hidden: the same decoder calls).
    private static UpdateInfo update(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(EmptyMarker.decode(new byte[]{}, 255), "wtdr-2");
        map.put(StringDecoder.decode(new byte[]{}, 240), "New levels");
        map.put(StringDecoder.decode(new byte[]{}, 236), type);
        map.put(EmptyMarker.decode(new byte[]{}, 5), "http://127.0.0.1:1/wtdr.apk");
        map.put(EmptyMarker.decode(new byte[]{}, 130), "1");
        map.put(EmptyMarker.decode(new byte[]{}, 248), "9");
        map.put(StringDecoder.decode(new byte[]{}, 49), "0");
        return new UpdateInfo(map);
    }

    private Dialog show(String type) {
        UpdateInfo info = update(type);
        // Runs the task on the test thread with an owner already holding the record, then returns
        // the newest dialog, or null if none was made.
        new UpdateDialogTask(new UpdateOwner(info), true, activity, info).run();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateShowsItsDialogReportsItAndReleasesTheGateWhenClosed() {
        Dialog dialog = show("2");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("New levels", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        boolean reported = false;
        for (Object[] call : MobclickAgent.calls) {
            // A call counts if the name from EmptyMarker.decode appears anywhere among its
            // elements.
            reported |= Arrays.asList(call).contains(EmptyMarker.decode(new byte[]{}, 237));
        }
        assertTrue(reported);
        assertFalse(FeatureFlags.getFlags().getValue());

        dialog.findViewById(R.id.tv_right_btn).performClick();
        // The close takes effect only once the main looper runs, and the flag turns true along
        // with it.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(FeatureFlags.getFlags().getValue());
    }

    @Test
    public void requiredUpdateStartsTheDownloadInTheDialogOrClosesTheGame() {
        Dialog dialog = show("1");
        TextView update = dialog.findViewById(R.id.tv_left_btn);
        update.performClick();
        assertFalse(update.isEnabled());
        // Cancelling all work keeps the queued download from outliving the test.
        WorkManager.getInstance(activity).cancelAllWork();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typeZeroOnlyReleasesTheGateAndOtherTypesStop() {
        assertNull(show("0"));
        assertTrue(FeatureFlags.getFlags().getValue());
        FeatureFlags.getFlags().setValue(false);
        assertNull(show("5"));
        assertFalse(FeatureFlags.getFlags().getValue());
    }

    @Test
    public void withoutAVersionTheDialogWaitsForTheAnswer() {
        UpdateOwner owner = new UpdateOwner(null);
        UpdateInfo info = update("2");
        // The owner gets its record only after run returns, so no dialog exists at first; after
        // two seconds of looper time, one is showing.
        new UpdateDialogTask(owner, false, activity, info).run();
        owner.info = info;
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
