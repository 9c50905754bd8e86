/*
 * Robolectric tests that drive the ad mediation layer end to end on a LauncherActivity. Requests
 * go in as JSON through AdManager.dispatch or the engine bridge, the main looper's clock is
 * advanced so posted work runs, and results are read back from the AdInfo records in
 * AdSizeResolver, their JSON event logs and the views added to the activity's content. setUp
 * resets the singletons and the record store before each test, and most tests call initNetwork
 * first because a load waits until the network is set up.
 */
package ad.mediation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.launcher.LauncherActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.mediation.core.base.AdSource;
import ad.security.strings.core.decoder.StringDecoder;
import ad.security.strings.core.decoder.StringDecoder2;
import ads.banner.mediation.SdkInitializer;
import ads.banner.mediation.SplashAdManager;
import ads.nativead.NativeAdView;
import app.ad.splash.ActivityProvider;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    private LauncherActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        // Resetting the static instances and clearing the records makes each test build fresh
        // managers; without it a record or init state from an earlier test would carry over.
        AdManager.instance = null;
        SdkInitializer.instance = null;
        SplashAdManager.instance = null;
        AdSizeResolver.getInstance().clear();
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // After this, code that asks ActivityProvider for the current activity gets this one.
        ActivityProvider.getInstance().activityOnResume(activity);
        content = activity.findViewById(android.R.id.content);
    }

    private void initNetwork() {
        AdSource source = new AdSource();
        // validate must accept a config with an appId and check must accept the source; idle(0)
        // then runs the work they posted.
        assertTrue(source.validate("{\"appId\":\"app-1\"}"));
        assertTrue(AdSizeResolver.getInstance().check(source));
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AdInfo request(int code, int id, String key, String slotId) {
        // Builds the body by hand, e.g. id 1, key k, slot inter gives
        // {"id":1,"key":"k","slotId":"inter"}; the 600 ms idle covers delayed steps before the
        // record is read back by id.
        AdManager.getInstance().dispatch(code, "{\"id\":" + id + ",\"key\":\"" + key + "\",\"slotId\":\"" + slotId + "\"}", null);
        idle(600);
        return AdSizeResolver.getInstance().getAdInfo(id);
    }

    private static List<String> events(AdInfo info) throws Exception {
        // The record's event log from its JSON form, kept in the order the events were logged.
        JSONArray array = new JSONObject(info.toJson()).getJSONArray("events");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** The plain ad view of the network on top of the activity: its body, then its close button. */
    private FrameLayout shownAd() {
        // Relies on the ad view being the child added most recently to content.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void sdkInitCallsBackOnTheMainThreadAndRetriesAfterAFailure() {
        final List<Boolean> calls = new ArrayList<>();
        SdkInitializer sdk = SdkInitializer.getInstance();
        // An empty app id still calls back, on the main thread, but leaves ads disabled; a second
        // call with a real id calls back again and enables them, so a failed init does not block a
        // retry.
        sdk.initSdk("", () -> calls.add(Looper.myLooper() == Looper.getMainLooper()));
        idle(0);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0));
        assertFalse(sdk.isAdsEnabled());

        sdk.initSdk("app-1", () -> calls.add(true));
        idle(0);
        assertEquals(2, calls.size());
        assertTrue(sdk.isAdsEnabled());
    }

    @Test
    public void interstitialLoadsShowsAfterHalfASecondAndCloses() throws Exception {
        initNetwork();
        AdInfo info = request(AdManager.CODE_LOAD, 1, StringDecoder.decode(new byte[]{}, 213), "inter");
        assertEquals(AdInfo.STATE_READY, info.getState());

        AdManager.getInstance().dispatch(AdManager.CODE_SHOW, "{\"id\":1,\"key\":\"" + StringDecoder2.decode(new byte[]{}, 63) + "\"}", null);
        // 400 ms after the show request no SHOW is logged, and after 200 ms more the ad is shown,
        // which puts the show delay between those two marks.
        idle(400);
        assertFalse(events(info).contains("SHOW"));
        idle(200);
        assertEquals(AdInfo.STATE_SHOWN, info.getState());

        FrameLayout ad = shownAd();
        // Clicking the body and then the close button logs CLICK then CLOSE and detaches the ad
        // view from content.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertEquals(AdInfo.STATE_CLOSED, info.getState());
        assertEquals("[LOAD, READY, SHOW, CLICK, CLOSE]", events(info).toString());
        assertNull(ad.getParent());
    }

    @Test
    public void rewardedVideoRewardsTheControllerCreatedForItAndUnregistersItOnClose() throws Exception {
        final List<String> calls = new ArrayList<>();
        final List<AdConfig> configs = new ArrayList<>();
        RewardAdController controller = new RewardAdController();
        controller.placement = "reward";
        // Each callback is recorded by name so the whole order can be compared as one string.
        controller.listener = new RewardAdController.RewardAdListener() {
            public void onReady(boolean ready) { calls.add("ready " + ready); }
            public void onLoaded() { calls.add("loaded"); }
            public void onConfigLoaded(AdConfig config) { calls.add("config"); configs.add(config); }
            public void onError(AdConfig config) { calls.add("error"); }
            public void onShow() { calls.add("show"); }
            public void onClose() { calls.add("close"); }
            public void onReward() { calls.add("reward"); }
            public void onStatusChanged() { calls.add("status"); }
        };
        initNetwork();

        AdInfo info = request(AdManager.CODE_LOAD, 2, StringDecoder2.decode(new byte[]{}, 148), "reward");
        request(AdManager.CODE_SHOW, 2, StringDecoder2.decode(new byte[]{}, 53), "reward");
        shownAd().getChildAt(1).performClick();

        // config arrives once for the load and once for the show, and reward comes before close.
        assertEquals("[config, loaded, ready true, config, show, reward, close]", calls.toString());
        assertEquals(StringDecoder2.decode(new byte[]{}, 148), new JSONObject(configs.get(0).toJson())
                .getString(ad.core.util.text.codec.StringDecoder2.decode(new byte[]{}, 141)));
        // After close the controller holds no record and the record's state is 0; a later status
        // for id 2 adds no call, so the listener is no longer reached.
        assertNull(controller.getAdInfo());
        assertEquals(0, info.getState());
        AdManager.getInstance().notifyStatus(2, 1);
        assertEquals(7, calls.size());
    }

    @Test
    public void splashFillsThePoolContainerAndIsReleasedOnSkip() throws Exception {
        initNetwork();
        AdInfo info = request(AdManager.CODE_LOAD, 3, StringDecoder2.decode(new byte[]{}, 108), "splash");
        // A splash load logs only SHOW and IMPRESSION, with no LOAD or READY, and attaches
        // SplashAdManager's container.
        assertEquals("[SHOW, IMPRESSION]", events(info).toString());
        FrameLayout container = SplashAdManager.getInstance().container;
        assertNotNull(container.getParent());

        ((FrameLayout) container.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second child of the container's first child logs CLOSE, detaches the
        // container and makes id 3 answer -1, the same as an id never requested.
        assertEquals("[SHOW, IMPRESSION, CLOSE]", events(info).toString());
        assertNull(container.getParent());
        assertEquals(-1, AdSizeResolver.getInstance().queryStatus(3));

        // a splash opened by position alone reports without a record
        AdManager.getInstance().getAgent().openSplash("slot", "app-1", "position", "");
        // With no record to log on, the impression goes to AdInfo.untrackedEvents, ending with the
        // position string.
        assertTrue(AdInfo.untrackedEvents.get(AdInfo.untrackedEvents.size() - 1).endsWith("IMPRESSION position"));
    }

    @Test
    public void feedAdLoadsRendersIntoAViewAndIsDestroyed() throws Exception {
        initNetwork();
        AdInfo info = request(AdManager.CODE_LOAD, 4, StringDecoder2.decode(new byte[]{}, 239), "feed");
        // The feed record yields a NativeAdView with the body Open and one image URL.
        NativeAdView data = (NativeAdView) AdSizeResolver.getInstance().getNativeAd(info);
        assertEquals("Open", data.getBody());
        assertEquals(1, data.getImageUrls().size());

        FrameLayout frame = new FrameLayout(activity);
        content.addView(frame);
        data.addToParent(frame, 0, new FrameLayout.LayoutParams(-1, -1));
        // A click on the parent frame the ad was added to is enough to log CLICK after SHOW.
        frame.performClick();
        assertEquals("[LOAD, READY, SHOW, CLICK]", events(info).toString());

        com.xiaomi.ad.mediation.feedad.MMFeedAd ad = (com.xiaomi.ad.mediation.feedad.MMFeedAd) data.getPayload();
        // Destroying the record also destroys the ad payload the view wraps.
        info.destroy();
        assertTrue(ad.destroyed);
    }

    @Test
    public void aFeedAdWithoutAnIconIsStillBound() {
        AdInfo info = new AdInfo(14, StringDecoder2.decode(new byte[]{}, 239), "feed", "");
        AdSizeResolver.getInstance().put(info);
        // The feed listener is fed an ad whose icon is null; a native ad must still be bound to
        // the record.
        new ads.banner.mediation.FeedLoadListener(new ads.banner.mediation.FeedAdManager(), info, activity)
                .onFeedAdLoaded(java.util.Collections.singletonList(new com.xiaomi.ad.mediation.feedad.MMFeedAd("feed") {
                    @Override
                    public com.xiaomi.ad.mediation.MMAdImage getIcon() { return null; }
                }));
        assertNotNull(AdSizeResolver.getInstance().getNativeAd(info));
    }

    @Test
    public void bannersShowAtTheBottomOfTheActivityAndAllCloseTogether() throws Exception {
        initNetwork();
        int before = content.getChildCount();
        AdInfo first = new AdInfo(5, StringDecoder.decode(new byte[]{}, 32), "banner", "");
        AdInfo second = new AdInfo(13, StringDecoder.decode(new byte[]{}, 32), "banner", "");
        // Both banners share a key but have separate ids, and each showAd adds its own frame to
        // content.
        for (AdInfo info : new AdInfo[]{first, second}) {
            AdSizeResolver.getInstance().put(info);
            AdManager.getInstance().showAd(info);
        }
        idle(0);
        // The first new frame is pinned bottom-centre and holds a single view.
        FrameLayout frame = (FrameLayout) content.getChildAt(before);
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        assertEquals(1, frame.getChildCount());
        assertEquals("[LOAD, SHOW, IMPRESSION]", events(first).toString());
        assertEquals(before + 2, content.getChildCount());

        // One CLOSE for id 5 removes both frames, bringing content back to its old child count.
        request(AdManager.CODE_CLOSE, 5, StringDecoder2.decode(new byte[]{}, 120), "banner");
        assertEquals(before, content.getChildCount());
        assertEquals(AdInfo.STATE_CLOSED, first.getState());
    }

    @Test
    public void unknownKeysAndEmptyAnswersAreReportedAsFailures() throws Exception {
        initNetwork();
        // An unknown key fails with a non-empty error text; a known key with an empty slot id
        // fails right after LOAD.
        AdInfo unknown = request(AdManager.CODE_LOAD, 6, "no-such-key", "x");
        assertEquals(AdInfo.STATE_FAILED, unknown.getState());
        assertTrue(new JSONObject(unknown.toJson()).getString("error").length() > 0);

        AdInfo empty = request(AdManager.CODE_LOAD, 7, StringDecoder2.decode(new byte[]{}, 239), "");
        assertEquals("[LOAD, FAIL]", events(empty).toString());

        // a time-out of an interstitial drops it without an error
        AdInfo inter = request(AdManager.CODE_LOAD, 8, StringDecoder.decode(new byte[]{}, 213), "inter");
        request(AdManager.CODE_TIMEOUT, 8, StringDecoder.decode(new byte[]{}, 237), "inter");
        request(AdManager.CODE_SHOW, 8, StringDecoder2.decode(new byte[]{}, 63), "inter");
        // After the time-out, the show request for id 8 leaves the record FAILED instead of
        // showing it.
        assertEquals(AdInfo.STATE_FAILED, inter.getState());
    }

    @Test
    public void aLoadBeforeInitWaitsForIt() throws Exception {
        // Without initNetwork the load is still REQUESTED 2 s later; once init runs, the pending
        // load goes through and reaches READY.
        AdInfo info = request(AdManager.CODE_LOAD, 9, StringDecoder.decode(new byte[]{}, 213), "inter");
        idle(2000);
        assertEquals(AdInfo.STATE_REQUESTED, info.getState());
        initNetwork();
        idle(2000);
        assertEquals(AdInfo.STATE_READY, info.getState());
    }

    @Test
    public void aFeedAdThatIsGoneBeforeItIsDrawnIsARenderFailure() throws Exception {
        initNetwork();
        AdInfo info = request(AdManager.CODE_LOAD, 10, StringDecoder2.decode(new byte[]{}, 239), "feed");
        NativeAdView data = (NativeAdView) AdSizeResolver.getInstance().getNativeAd(info);
        ((com.xiaomi.ad.mediation.feedad.MMFeedAd) data.getPayload()).destroy();
        data.addToParent(new FrameLayout(activity), 0, null);
        assertEquals(AdInfo.STATE_FAILED, info.getState());
        assertNull(AdSizeResolver.getInstance().getNativeAd(info));
        assertSame(info, AdSizeResolver.getInstance().getSlot(10));
    }

    @Test
    public void engineBridgeSetsUpLoadsReportsStatusAndOpensTheLauncher() {
        // checkRequest gives 0 for a config without appId and 1 for one with it, like
        // initNetwork's validate.
        assertEquals(0, com.teldenex.AppBridge.checkRequest("{}"));
        assertEquals(1, com.teldenex.AppBridge.checkRequest("{\"appId\":\"app-1\"}"));
        idle(0);
        com.teldenex.AppBridge.dispatchResult(AdManager.CODE_LOAD,
                "{\"id\":11,\"key\":\"" + StringDecoder.decode(new byte[]{}, 213) + "\",\"slotId\":\"inter\"}");
        idle(600);
        // getStatus returns the record's state, and -1 for an id never requested.
        assertEquals(AdInfo.STATE_READY, com.teldenex.AppBridge.getStatus(11));
        assertEquals(-1, com.teldenex.AppBridge.getStatus(12));
        assertEquals(0, com.teldenex.AppBridge.checkPair("k", "v"));

        // startActivityWith starts LauncherActivity with the given string carried in an extra.
        com.teldenex.AppBridge.startActivityWith("level=3");
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("level=3", started.getStringExtra(sdk.base.text.codec.EmptyMarker.decode(new byte[]{}, 101)));
    }
}
