/*
 * Checks two user notices. ToastActivity.showToast shows its text as a toast once the main looper
 * runs. ForceExitWorker, run through WorkManager while a LauncherActivity is up, ends SUCCEEDED
 * after showing a dialog that cannot be cancelled, whose text view holds R.string.ifa.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ex.wtdr.mi.R;
import com.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.notice.worker.ForceExitWorker;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Test
    public void toastScreenShowsTheGivenText() {
        ToastActivity activity = Robolectric.buildActivity(ToastActivity.class).setup().get();
        activity.showToast("saved");
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forceExitWorkerShowsAFixedDialogOnTheCurrentActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test in the same process may already have set up WorkManager; it is
        // initialized only when getInstance throws IllegalStateException.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) {
            WorkManager.initialize(app, new Configuration.Builder().build());
        }
        // Cancels work queued by other tests so that it does not run alongside this request.
        WorkManager.getInstance(app).cancelAllWork();
        // The launcher activity is created first so the worker has an activity to show its dialog
        // on.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        OneTimeWorkRequest request = OneTimeWorkRequest.from(ForceExitWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        // Waits about 30 s at most, idling the main looper so the dialog the worker posts gets
        // shown.
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // get() blocks on the future until the work's info is available.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowCancelable(dialog));
        assertEquals(app.getString(R.string.ifa), ((TextView) dialog.findViewById(R.id.gsf)).getText().toString());
    }

    /**
     * Reads the flag through Robolectric's shadow, because Dialog offers no public getter for it.
     */
    private static boolean shadowCancelable(Dialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).isCancelable();
    }
}
