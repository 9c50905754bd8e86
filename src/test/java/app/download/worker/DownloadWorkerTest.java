package app.download.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.WorkManager;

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
import app.ui.notify.helper.progress.NotificationHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// The download runs from DownloadManager through WorkManager to a MockWebServer on this machine.
// The worker writes its file with RandomAccessFile modes that are hidden strings, so a download
// that reaches the file stops there; these tests read what happens before that point.
@RunWith(RobolectricTestRunner.class)
public class DownloadWorkerTest {
    private final List<DownloadEvent> events = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NotificationHelper.instance = null;
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private long enqueue(String url) {
        return DownloadManager.getInstance(app).enqueue(
                new DownloadManager.DownloadRequest(url).setTitle("Game").setFileName("game"));
    }

    private DownloadEvent awaitEvent() throws InterruptedException {
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events.get(0);
    }

    @Test
    public void downloadShowsItsNotificationAndStartsFromByteZero() throws Exception {
        // the notification service's name is hidden: the test hands the helper the real service
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        NotificationHelper.getInstance(app).notificationManager = manager;
        server.enqueue(new MockResponse().setBody("0123456789"));

        long taskId = enqueue(server.url("/game.apk").toString());
        DownloadEvent start = awaitEvent();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("_1060_119", request.getHeader("_68"));
        assertEquals(taskId, start.taskId);
        assertEquals(0, start.state);
        assertEquals(0, start.progress);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void serverErrorPostsOneFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));

        long taskId = enqueue(server.url("/game.apk").toString());
        DownloadEvent fail = awaitEvent();

        assertEquals(3, fail.state);
        assertEquals((int) taskId, fail.code);
        assertEquals("Server Error", fail.message);
        Thread.sleep(200);
        assertEquals(1, events.size());
    }

    @Test
    public void noNetworkPostsFailure() throws Exception {
        String url = server.url("/game.apk").toString();
        server.shutdown();

        enqueue(url);

        assertEquals(3, awaitEvent().state);
    }

    @Test
    public void cancelStopsTheRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789").setHeadersDelay(2, TimeUnit.SECONDS));
        enqueue(server.url("/game.apk").toString());
        for (int i = 0; i < 1000 && server.getRequestCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        WorkManager.getInstance(app).cancelAllWork();

        // not cancelled, the answer would come after 2 s and start the download (state 0)
        assertEquals(3, awaitEvent().state);
    }
}
