/*
 * Runs DownloadManager downloads end to end and watches the DownloadEvent posts on the default
 * EventBus. Each test gets a fresh WorkManager and a cleared NotificationHelper singleton. It then
 * polls the shared event list by task id, idling the main looper between polls, because the work
 * runs on background threads. The cases check the start event, request header and notification, a
 * single failure for a server error, failure when the server is closed or the work is cancelled,
 * and a DownloadProgressListener that follows one task to completion.
 */
package app.download.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.sdk.core.util.download.DownloadManager;
import app.update.dialog.DownloadProgressListener;
import app.update.dialog.UpdateInfo;
import app.ui.notify.helper.progress.NotificationHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// The download runs from DownloadManager through WorkManager to a MockWebServer on this machine.
// The worker writes its file with RandomAccessFile modes that are hidden strings, so a download
// that reaches the file stops there; these tests read what happens before that point.
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {
    /**
     * Events are added on whatever thread posts them while the test thread reads them, so a
     * copy-on-write list keeps iteration consistent.
     */
    private final List<DownloadEvent> events = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private Application app;

    /**
     * Receives every DownloadEvent on the bus, including other tasks' events, which is why the
     * readers filter by task id.
     */
    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A WorkManager of this test's own, over an in-memory database (what WorkManager's test
        // support sets up), so that no other test's WorkManager state reaches this one.
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // Clearing the singleton makes the next getInstance build a fresh helper, so a test can
        // give it its own NotificationManager.
        NotificationHelper.instance = null;
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering keeps this test instance from collecting events posted during later tests.
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /**
     * Returns the task id that DownloadManager assigns; the title is what the notification shows,
     * as the first test checks.
     */
    private long enqueue(String url) {
        return DownloadManager.getInstance(app).enqueue(
                new DownloadManager.DownloadRequest(url).setTitle("Game").setFileName("game"));
    }

    // The first event of this task (other tests' downloads may still post theirs).
    private DownloadEvent awaitEvent(long taskId) throws InterruptedException {
        // Allows up to 2000 rounds of 10 ms, about 20 s. Each round runs queued main-looper work
        // so that posts aimed at the main thread are delivered.
        for (int i = 0; i < 2000; i++) {
            for (DownloadEvent event : events) {
                if (event.taskId == taskId) {
                    return event;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no event for task " + taskId);
    }

    /**
     * Counts every event for the task; used to show that no second event follows the first.
     */
    private int eventsOf(long taskId) {
        int n = 0;
        for (DownloadEvent event : events) {
            n += event.taskId == taskId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void downloadShowsItsNotificationAndStartsFromByteZero() throws Exception {
        // the notification service's name is hidden: the test hands the helper the real service
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        NotificationHelper.getInstance(app).notificationManager = manager;
        server.enqueue(new MockResponse().setBody("0123456789"));

        long taskId = enqueue(server.url("/game.apk").toString());
        DownloadEvent start = awaitEvent(taskId);

        // Waits up to 5 s for the request the worker sent, so the header can be checked.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("_1060_119", request.getHeader("_68"));
        assertEquals(taskId, start.taskId);
        // State 0 with progress 0 is the first event of a download whose request got an answer.
        assertEquals(0, start.state);
        assertEquals(0, start.progress);
        // The notification comes from the manager handed to the helper above and carries the
        // request's title.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void serverErrorPostsOneFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        long taskId = enqueue(server.url("/game.apk").toString());
        DownloadEvent fail = awaitEvent(taskId);

        // State 3 is failure. Here the code field holds the task id as an int, and the message is
        // the reason phrase MockWebServer sends with a 500.
        assertEquals(3, fail.state);
        assertEquals((int) taskId, fail.code);
        assertEquals("Server Error", fail.message);
        // Gives a stray second event time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, eventsOf(taskId));
    }

    @Test
    public void noNetworkPostsFailure() throws Exception {
        String url = server.url("/game.apk").toString();
        // Shutting the server down first leaves the URL pointing at a closed port, so the
        // connection fails.
        server.shutdown();

        long taskId = enqueue(url);

        assertEquals(3, awaitEvent(taskId).state);
    }

    @Test
    public void cancelStopsTheRequest() throws Exception {
        // The headers arrive 2 s late, which keeps the request open while the test cancels.
        server.enqueue(new MockResponse().setBody("0123456789").setHeadersDelay(2, TimeUnit.SECONDS));
        long taskId = enqueue(server.url("/game.apk").toString());
        // Waits, about 10 s at most, until the server has seen the request, so the cancel hits a
        // running download rather than a queued one.
        for (int i = 0; i < 1000 && server.getRequestCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        WorkManager.getInstance(app).cancelAllWork();

        // not cancelled, the answer would come after 2 s and start the download (state 0)
        assertEquals(3, awaitEvent(taskId).state);
    }

    @Test
    public void updateDialogFollowsItsDownload() {
        // The listener is bound to task id 7 and drives this button and progress bar.
        UpdateInfo info = new UpdateInfo(null);
        TextView button = new TextView(app);
        ProgressBar bar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        DownloadProgressListener listener = new DownloadProgressListener(7, info, button, bar);
        EventBus.getDefault().register(listener);

        // State 1 events carry progress; task 8's 90 would replace 40 if the listener did not
        // filter by task id.
        EventBus.getDefault().post(new DownloadEvent(7, 1, 40, 400L));
        EventBus.getDefault().post(new DownloadEvent(8, 1, 90, 900L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, bar.getProgress());

        // A state 2 event with a path marks completion: the path goes into the button's tag, the
        // info is flagged completed, and the listener unregisters itself.
        EventBus.getDefault().post(new DownloadEvent(7, 2, "/data/game.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/data/game.apk", button.getTag());
        assertTrue(info.isCompleted());
        assertFalse(EventBus.getDefault().isRegistered(listener));
    }
}
