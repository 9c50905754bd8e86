/*
 * Drives NotificationHelper through a download notification's life: showing it in each of its
 * types, updating progress, marking it complete, cancelling it, and handling the tap on a finished
 * download. Every notification is looked up in Robolectric's notification manager by helper.hashId
 * of the download URL, which setUp computes once. setUp also clears the static instance so each
 * test gets a fresh helper. It then hands the helper the real NotificationManager so that its
 * shadow records what is posted.
 */
package app.ui.notify.helper.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.downloads.DownloadReceiver;
import com.ex.wtdr.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private static final String URL = "http://localhost/game.apk";
    private Application app;
    private NotificationHelper helper;
    private ShadowNotificationManager shadowManager;
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a fresh helper, so ids and builders from
        // an earlier test do not carry over.
        NotificationHelper.instance = null;
        helper = NotificationHelper.getInstance(app);
        // the notification service's name is hidden: the test hands the helper the real service
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        helper.notificationManager = manager;
        shadowManager = shadowOf(manager);
        // Later lookups call hashId again, so the same URL must give the same id.
        id = helper.hashId(URL);
    }

    @Test
    public void standardNotificationShowsProgressAndCompletion() {
        helper.showNotification("Game", "pkg", URL, 0, 1);
        assertEquals("Game", shadowManager.getNotification(id).extras.getString(Notification.EXTRA_TITLE));

        helper.updateProgress(40, URL);
        assertEquals(40, shadowManager.getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS));

        File file = new File(app.getFilesDir(), "game");
        // Completion sets progress to 100 regardless of the last update and records the file under
        // the URL for getFile.
        helper.markDownloadComplete(file, URL);
        assertEquals(100, shadowManager.getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(file, helper.getFile(URL));
    }

    @Test
    public void customNotificationUsesItsLayout() {
        helper.showNotification("Game", "pkg", URL, 0, 2);
        helper.updateProgress(60, URL);

        Notification notification = shadowManager.getNotification(id);
        assertEquals(R.layout.au2, notification.contentView.getLayoutId());
        // Applying the RemoteViews to a FrameLayout inflates the au2 layout, so the test can read
        // its progress bar and the tpz view.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        ProgressBar bar = view.findViewById(R.id.xxw);
        assertEquals(60, bar.getProgress());
        assertEquals(View.GONE, view.findViewById(R.id.tpz).getVisibility());
    }

    @Test
    public void reuseTypeBuildsStandardWithoutEarlierBuilderAndReusesAfterOne() {
        helper.showNotification("Game", "pkg", URL, 0, 3);
        assertEquals("Game", shadowManager.getNotification(id).extras.getString(Notification.EXTRA_TITLE));

        String other = URL + "?2";
        helper.showNotification("Other", "pkg", other, 0, 3);
        // Type 3 after an earlier builder reuses it, so the second URL's notification keeps the
        // title "Game" rather than "Other".
        assertEquals("Game", shadowManager.getNotification(helper.hashId(other)).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelByKeyAndByIdForgetTheDownload() {
        helper.showNotification("Game", "pkg", URL, 0, 1);
        helper.cancelByKey(URL);
        assertNull(shadowManager.getNotification(id));
        assertFalse(helper.notificationIds.containsKey(URL));

        helper.showNotification("Game", "pkg", URL, 0, 1);
        // cancelNotification needs only the id, yet it also empties notificationIds.
        helper.cancelNotification(id);
        assertNull(shadowManager.getNotification(id));
        assertTrue(helper.notificationIds.isEmpty());
    }

    @Test
    public void tapOnFinishedDownloadOpensTheFile() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "game");
        new FileOutputStream(file).close();
        helper.showNotification("Game", "pkg", URL, 0, 2);
        helper.markDownloadComplete(file, URL);
        // The tap is replayed by taking the intent saved in the content PendingIntent and handing
        // it straight to DownloadReceiver.
        Intent tap = shadowOf(shadowManager.getNotification(id).contentIntent).getSavedIntent();

        new DownloadReceiver().onReceive(app, tap);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.ex.wtdr.mi.downloads", open.getData().getAuthority());
        // Opening the file also cancels the notification and forgets the file for the URL.
        assertNull(shadowManager.getNotification(id));
        assertNull(helper.getFile(URL));
    }
}
