/*
 * Tests SdkController, the pay channel stored in ConfigChangeListener.networkTracker, against
 * ScriptedPlatform, which answers login, pay and exit calls from queued codes and records what it
 * was asked. Starting LauncherActivity signs the controller in. The tests then cover payments and
 * their status codes, relogin on -102, the order report and amount, and exits. Results arrive
 * through the LoadCallback set in setUp, and idleFor advances looper time for delayed steps.
 */
package com.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cg.ads.PayChannel;
import com.launcher.LauncherActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.ScriptedPlatform;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.base.util.text.codec.StringDecoder;
import app.book.meta.BookMetadata;
import app.book.meta.data.PayResult;
import app.config.profile.ProfileManager;
import app.core.ads.manager.ActivityTracker;
import app.core.ads.manager.AdSlotManager;
import app.core.sdk.base.registry.ConfigChangeListener;
import app.sdk.ads.layout.AdPoolManager;
import app.sdk.channel.order.ExitCallbackRegistry;
import game.core.base.graphics.AssetDrawable;

@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {
    private Activity activity;
    private ScriptedPlatform platform;
    private SdkController controller;
    private final List<BookMetadata> results = new ArrayList<>();

    private boolean agreedAtStart;

    // The app's start put the channel into the hub and started it; the launcher's resume signs in.
    @Before
    public void setUp() {
        // Captured before ScriptedPlatform.install runs, so the value reflects only the app's
        // start.
        agreedAtStart = MiCommplatform.getInstance().userAgreed;
        platform = ScriptedPlatform.install();
        // Taken from the static field the app's start filled, not created here.
        controller = (SdkController) ConfigChangeListener.networkTracker;
        controller.setListener(new PayChannel.LoadCallback() {
            @Override
            public void onResult(BookMetadata metadata) {
                results.add(metadata);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops the controller's heartbeat and scheduler after the platform reset, so no task
        // scheduled during this test runs after it.
        ScriptedPlatform.reset();
        controller.stopHeartbeat();
        controller.scheduler.shutdownNow();
    }

    /**
     * Up to 250 rounds of idling the main looper and sleeping 20 ms give a condition about 5
     * seconds of real time to hold before the test fails with "timed out". This covers work
     * finished on other threads as well as on the main looper.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Advances the main looper's clock, running delayed tasks such as the logo display or a login
     * retry without real waiting.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void launch() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private void startChannel() throws InterruptedException {
        launch();
        // Returns only once loggedIn is true, so every test that uses it begins signed in.
        waitFor(() -> controller.loggedIn);
    }

    /**
     * The name becomes the order id, the title the product code, the count the amount credited on
     * success, and the note the end of the user info, as the pay tests check.
     */
    private static PayResult order() {
        PayResult order = new PayResult();
        order.setName("order-1");
        order.setTitle("gem_60");
        order.setCount(600);
        order.setNote("player-9");
        return order;
    }

    /**
     * Queues one code per pay attempt, in order, then starts the pay and returns the first result.
     * With no codes queued, the platform's default answer applies.
     */
    private BookMetadata pay(Integer... codes) throws InterruptedException {
        for (Integer code : codes) {
            platform.payCodes.add(code);
        }
        controller.show(activity, order());
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void channelStartAgreesLogsInAndShowsTheLogo() throws InterruptedException {
        startChannel();
        assertTrue(agreedAtStart);
        assertTrue(controller.isReady());
        // After start the provider holds two items, and item 2 carries the label "300 gems".
        assertEquals(2, controller.getProvider().count());
        assertTrue(controller.hasItemAt(2, 1));
        assertEquals("300 gems", controller.getProvider().findById(2).getLabel());
        assertEquals("guest", ProfileManager.getInstance().getProfile().getName());
        assertEquals("Guest", ProfileManager.getInstance().getProfile().getEmail());

        // The logo appears only after two seconds of looper time, as the first child of the ad
        // layout, with a loaded bitmap.
        idleFor(2000);
        FrameLayout layout = AdPoolManager.getInstance().getAdLayout(StringDecoder.limit(new byte[]{}, 0x73));
        ImageView logo = (ImageView) layout.getChildAt(0);
        assertNotNull(((AssetDrawable) logo.getDrawable()).getBitmap());
    }

    @Test
    public void failedLoginIsRetriedWhileTheChannelIsValid() throws InterruptedException {
        // The first login answers -1 and the second answers 0; the second is made only after one
        // second of looper time.
        platform.loginCodes.add(-1);
        platform.loginCodes.add(0);
        launch();
        waitFor(() -> platform.logins == 1);
        idleFor(1000);
        waitFor(() -> controller.loggedIn);
        assertEquals(2, platform.logins);
        assertEquals("u1", ProfileManager.getInstance().getProfile().getName());
    }

    @Test
    public void payAnswersUnpaidByDefault() throws InterruptedException {
        startChannel();
        BookMetadata result = pay();
        // With no code queued the status is 2 and the offset is CHANNEL_ID. The result is recorded
        // in AdSlotManager, with no order report and an amount of 0.
        assertEquals(2, result.getStatus());
        assertEquals(SdkController.CHANNEL_ID, result.getOffset());
        assertEquals("order-1", platform.lastBuy.cpOrderId);
        assertEquals("gem_60", platform.lastBuy.productCode);
        assertTrue(platform.lastBuy.cpUserInfo.endsWith("player-9"));
        assertTrue(AdSlotManager.getInstance().getRecords().contains(result));
        assertTrue(platform.reportedOrders.isEmpty());
        assertEquals(0, ((app.book.meta.HttpClient) controller.client).getAmount());
    }

    @Test
    public void paidOrderIsReportedAndCountsTowardTheCap() throws InterruptedException {
        startChannel();
        assertEquals(0, pay(0).getStatus());
        MiReportOrder report = platform.reportedOrders.get(0);
        assertEquals("order-1", report.cpOrderId);
        assertTrue(report.delivery);
        // The amount grows by the order's count of 600 only for a paid order.
        assertEquals(600, ((app.book.meta.HttpClient) controller.client).getAmount());
    }

    @Test
    public void paidOrderThatIsMarkedIsScheduledAgain() throws InterruptedException {
        startChannel();
        String blocked = app.security.crypto.text.decode.StringDecoder2.decode(new byte[]{}, 26);
        String scheduled = app.security.crypto.text.decode.StringDecoder.decode(new byte[]{}, 101);
        // The order is marked under one tracker key before paying; after the paid result it is
        // blocked under the other key.
        ActivityTracker.getInstance().schedule(blocked, "order-1");
        pay(0);
        assertTrue(ActivityTracker.getInstance().isBlocked(scheduled, "order-1"));
    }

    @Test
    public void cancelAndFailureCodes() throws InterruptedException {
        startChannel();
        assertEquals(2, pay(-12).getStatus());
        // Cleared so that pay, which returns the first result, reads the answer to -1 rather than
        // the earlier one.
        results.clear();
        assertEquals(1, pay(-1).getStatus());
    }

    @Test
    public void reloginCodeSignsInAgainAndRetriesOnce() throws InterruptedException {
        startChannel();
        // Code -102 triggers a new login and one repeat of the pay. The repeat answers 0, giving
        // two logins and two pays.
        assertEquals(0, pay(-102, 0).getStatus());
        assertEquals(2, platform.logins);
        assertEquals(2, platform.pays);
    }

    @Test
    public void reloginThatFailsEndsThePayAsFailed() throws InterruptedException {
        startChannel();
        // Here the relogin answers -1, so the pay is not repeated. After one second of looper time
        // the result is status 1.
        platform.loginCodes.add(-1);
        platform.payCodes.add(-102);
        controller.show(activity, order());
        waitFor(() -> platform.logins == 2);
        idleFor(1000);
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getStatus());
        assertEquals(1, platform.pays);
    }

    @Test
    public void payLogsInFirstWhenSignedOut() throws InterruptedException {
        startChannel();
        // Clearing loggedIn makes pay sign in first, which gives a second login before the
        // status-2 answer.
        controller.loggedIn = false;
        assertEquals(2, pay().getStatus());
        assertEquals(2, platform.logins);
    }

    @Test
    public void payBeforeTheChannelStartsFails() {
        launch();
        // A controller that was never started rejects the order at once, without waiting. Status
        // -2 is set on the order, the shared listener gets one result, and the platform sees no
        // pay.
        SdkController unstarted = new SdkController();
        unstarted.setListener(controller.getListener());
        PayResult order = order();
        unstarted.show(activity, order);
        assertEquals(-2, order.getStatus());
        assertEquals(1, results.size());
        assertEquals(0, platform.pays);
    }

    @Test
    public void exitWhenSignedInAsksAndEndsTheApp() throws InterruptedException {
        startChannel();
        ExitCallbackRegistry.getInstance().openExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the process alive. A second exit answered with the positive
        // button kills it, shuts down the heartbeat scheduler and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ExitCallbackRegistry.getInstance().openExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(controller.heartbeatSchedulerService.isShutdown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCodeInProgressKillsAfterShutdown() throws InterruptedException {
        startChannel();
        // With exit code -18006 the activity finishes at once, and the kill follows only after 500
        // ms of looper time.
        platform.exitCode = -18006;
        ExitCallbackRegistry.getInstance().openExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idleFor(500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWhenSignedOutKills() throws InterruptedException {
        platform.loginCodes.add(-1);
        launch();
        waitFor(() -> platform.logins == 1);
        ExitCallbackRegistry.getInstance().openExitGame();
        // When the only login fails, exit kills the process within 500 ms of looper time with no
        // button pressed.
        idleFor(500);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
