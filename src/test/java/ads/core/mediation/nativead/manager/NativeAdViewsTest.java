/*
 * Robolectric tests of the native ad views and their manager. Each test builds a NativeAdView over
 * an AdInfo, mostly through nativeAd, hands it to NativeAdManager or to a view class, and checks
 * the view tree and the record's JSON event log. setUp clears AdSizeResolver and starts a fresh
 * LauncherActivity. JUnit makes a new test instance per test, so each test gets its own
 * NativeAdManager holding the views it opens by id.
 */
package ads.core.mediation.nativead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.launcher.LauncherActivity;
import com.splash.ad.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ad.core.nativead.view.dual.FeedAdView;
import ad.mediation.base.ActivityHost;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdSizeResolver;
import ad.overlay.dual.render.legacy.TemplateAdView;
import ad.sdk.view.nativead.overlay.TemplateCardView;
import ads.nativead.NativeAdView;
import app.ad.splash.ActivityProvider;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    private LauncherActivity activity;
    private ViewGroup content;
    private final NativeAdManager manager = new NativeAdManager();

    @Before
    public void setUp() {
        AdSizeResolver.getInstance().clear();
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    private static NativeAdView nativeAd(int id, String type) {
        // Empty key, slot id "slot" plus the id and the given render type; the record is
        // registered so lookups by id find it.
        AdInfo info = new AdInfo(id, "", "slot" + id, type);
        AdSizeResolver.getInstance().put(info);
        NativeAdView data = new NativeAdView(activity(), info);
        data.setTitle("Title " + id);
        data.setBody("Body " + id);
        data.setCallToAction("Install");
        // A 200x100 icon bitmap gives views an image without any download.
        data.setIcon(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        info.bindAdView(data);
        return data;
    }

    private static android.content.Context activity() {
        // Uses whichever activity ActivityProvider reports, not the field set in setUp.
        return ActivityProvider.getInstance().getActivity();
    }

    private static String events(AdInfo info) throws Exception {
        return new JSONObject(info.toJson()).getJSONArray("events").toString();
    }

    @Test
    public void embeddedAdIsPlacedFromTheLayoutAssetShownClickedAndClosed() throws Exception {
        NativeAdView data = nativeAd(1, "embedded");
        // openEmbeddedAd attaches the view directly to the activity's content with a fixed 416 by
        // 96 size.
        assertTrue(manager.openEmbeddedAd(data, new ActivityHost(activity)));
        FrameLayout view = (FrameLayout) manager.getBaseNativeViewById(1);
        assertSame(content, view.getParent());
        assertEquals(416, view.getLayoutParams().width);
        assertEquals(96, view.getLayoutParams().height);

        // Event 1 for id 1 logs CLICK; closing then detaches the view, drops it from the manager
        // and logs CLOSE.
        manager.eventCallBack(1, 1, null);
        manager.closeNativeAdById(1);
        assertNull(view.getParent());
        assertNull(manager.getBaseNativeViewById(1));
        assertTrue(events(data.getAdInfo()).endsWith("\"SHOW\",\"IMPRESSION\",\"CLICK\",\"CLOSE\"]"));
    }

    @Test
    public void aClickForAClosedAdIsDropped() {
        // An event for an id with no open view is ignored and creates nothing.
        manager.eventCallBack(9, 1, null);
        assertNull(manager.getBaseNativeViewById(9));
    }

    @Test
    public void anImageIsDownloadedThroughTheImageCache() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // MockWebServer serves a 40x20 PNG at a local URL that becomes the ad's only image.
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(png.toByteArray())));
        server.start();
        AdInfo info = new AdInfo(8, "", "slot8", "embedded");
        NativeAdView data = new NativeAdView(activity, info);
        data.addImageUrls(java.util.Collections.singletonList(server.url("/ad8.png").toString()));
        ads.core.mediation.nativead.view.EmbeddedAdView view = new ads.core.mediation.nativead.view.EmbeddedAdView(activity, data);
        // Polls up to 100 times at 50 ms, about 5 s in all, running the main looper each time so
        // callbacks the download posts there get to run.
        for (int i = 0; i < 100 && !view.loaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();
        assertTrue(view.loaded);
        // The decoded bitmap keeps the PNG's 40 px width, and the media container now holds a view
        // with that resource id.
        assertEquals(40, data.getBitmap().getWidth());
        assertNotNull(view.mediaContainer.findViewById(com.ex.wtdr.mi.R.id.t43));
    }

    @Test
    public void dispatchStopsAtTheHiddenRenderTypeAndForgetsTheData() throws Exception {
        NativeAdView data = nativeAd(2, "feed");
        // A feed record given no host is refused: dispatch returns false, the manager keeps no
        // data for id 2 and FAIL is logged.
        assertFalse(manager.dispatchNativeAd(data.getAdInfo(), null));
        assertNull(manager.getNativeDataById(2));
        assertTrue(events(data.getAdInfo()).contains("FAIL"));
    }

    @Test
    public void feedCardShowsTheAdTextsAndRefusesASecondParent() throws Exception {
        NativeAdView data = nativeAd(3, "feed");
        FeedAdView card = new FeedAdView(activity, data);
        // Binding attaches the card to the activity's content.
        card.bindAd((ad.core.nativead.model.MediationAd) new ActivityHost(activity));
        assertSame(content, card.getParent());
        // These assertions fix which text each view holds: titleView the body, bodyView the
        // call-to-action and ctaView the title.
        assertEquals("Body 3", card.titleView.getText().toString());
        assertEquals("Install", card.bodyView.getText().toString());
        assertEquals("Title 3", card.ctaView.getText().toString());

        // A second bind of the same card logs FAIL; destroy then detaches the card.
        card.bindAd((ad.core.nativead.model.MediationAd) new ActivityHost(activity));
        assertTrue(events(data.getAdInfo()).endsWith("\"FAIL\"]"));
        card.destroy();
        assertNull(card.getParent());
    }

    @Test
    public void aViewWithoutAnyImageReportsIt() {
        AdInfo info = new AdInfo(7, "", "slot7", "feed");
        NativeAdView data = new NativeAdView(activity, info);
        // The record is never put into AdSizeResolver and the data has no image, so the card stays
        // unloaded and its FAIL is kept in AdInfo.untrackedEvents with the slot id.
        FeedAdView card = new FeedAdView(activity, data);
        assertFalse(card.loaded);
        assertTrue(AdInfo.untrackedEvents.get(AdInfo.untrackedEvents.size() - 1).endsWith("FAIL slot7"));
    }

    @Test
    public void splashScreenStopsAtTheHiddenButtonColour() {
        NativeAdView data = nativeAd(4, "splash");
        // The extra names record 4, and building the activity with it throws
        // IllegalArgumentException; with no extra the activity finishes itself.
        Intent intent = new Intent(activity, SplashActivity.class)
                .putExtra(ads.lib.common.util.strings.StringDecoder2.limit(new byte[]{}, 116), 4);
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(SplashActivity.class, intent).setup());

        SplashActivity unknown = Robolectric.buildActivity(SplashActivity.class, new Intent(activity, SplashActivity.class)).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void templateViewRefusesAnAdBelowTheScreenAndBadParameters() throws Exception {
        NativeAdView data = nativeAd(5, "template");
        AdInfo info = data.getAdInfo();
        // Values 300, 200, 10 and 100000 go under decoder-supplied keys, with window display mode,
        // and applyLayout refuses the layout.
        info.putParam(ad.common.util.text.codec.StringDecoder2.decode(new byte[]{}, 165), "300");
        info.putParam(ad.common.util.text.codec.StringDecoder.decode(new byte[]{}, 137), "200");
        info.putParam(ad.common.util.text.codec.StringDecoder.decode(new byte[]{}, 7), "10");
        info.putParam(ad.common.util.text.codec.StringDecoder2.decode(new byte[]{}, 199), "100000");
        info.putParam("displayMode", "window");
        TemplateAdView view = new TemplateAdView(activity, data);
        assertFalse(view.applyLayout());

        // Replacing the last value with top is refused too, so two FAILs end the log.
        info.putParam(ad.common.util.text.codec.StringDecoder2.decode(new byte[]{}, 199), "top");
        assertFalse(view.applyLayout());
        assertTrue(events(info).endsWith("\"FAIL\",\"FAIL\"]"));
    }

    @Test
    public void cardWithAnUnknownTemplateReportsItAndStopsAtTheHiddenWindowService() throws Exception {
        NativeAdView data = nativeAd(6, "card");
        AdInfo info = data.getAdInfo();
        // Template id 99 with this network makes the constructor throw NullPointerException, and
        // FAIL is still logged.
        info.putParam("templateId", "99");
        info.putParam("network", ad.res.strings.codec.decoder.StringDecoder.decode(new byte[]{}, 133));
        assertThrows(NullPointerException.class, () -> new TemplateCardView(activity, data));
        assertTrue(events(info).endsWith("\"FAIL\"]"));
    }
}
