/*
 * Receives the result of a feed ad load from the MMAdFeed SDK and turns the first returned ad into
 * a NativeAdView. Errors and empty results are reported to the AdInfo. A usable ad has its text,
 * icon, images and media copied onto the view, and gets destroy and render callbacks that point
 * back to this listener. The view is then stored in the controller's host map and bound to the
 * AdInfo. The activity, AdInfo and controller kept here are what those callbacks read when they
 * later destroy or render the ad.
 */
package ads.banner.mediation;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.ex.wtdr.mi.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.base.AdInfo;
import ads.nativead.NativeAdView;
import app.core.util.common.tools.Logger;
import app.ad.splash.ActivityProvider;
import app.lib.text.strings.decode.StringDecoder;
import app.lib.text.strings.decode.StringDecoder2;

public class FeedLoadListener implements MMAdFeed.FeedAdListener {
    public final Activity activity;
    public final AdInfo adInfo;
    public final FeedAdManager controller;

    public FeedLoadListener(FeedAdManager controller, AdInfo adInfo, Activity activity) {
        this.controller = controller;
        this.adInfo = adInfo;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError mMAdError) {
        // Builds a debug message from decoded text pieces and the SDK's error code, external error
        // code and error message.
        String errorMessage = StringDecoder.decode(new byte[]{}, 128) + mMAdError.errorCode + StringDecoder.decode(new byte[]{}, 195) + mMAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 165) + mMAdError.errorMessage;
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 161), errorMessage);
        // The failure goes to the AdInfo with the error code and external code joined into one
        // field and the message in another.
        this.adInfo.reportLoadError(StringDecoder.decode(new byte[]{}, 125), "", mMAdError.errorCode + StringDecoder2.decode(new byte[]{}, 103) + mMAdError.externalErrorCode, StringDecoder2.decode(new byte[]{}, 199) + mMAdError.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        // onLoaded runs before the content check, so an empty result still counts as loaded before
        // it is reported as empty.
        this.adInfo.onLoaded();
        // Only the first ad of the batch is used; a null or empty list, or a null first entry, is
        // reported as empty rather than as an error.
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 112), StringDecoder2.decode(new byte[]{}, 115));
            this.adInfo.reportEmpty("", StringDecoder.decode(new byte[]{}, 99));
            return;
        }
        final NativeAdView adView = new NativeAdView(ActivityProvider.getInstance().getApplication(), this.adInfo);
        MMFeedAd mmFeedAd = list.get(0);
        adView.setPayload(mmFeedAd);
        // Falls back to the bundled mi_adlogo bitmap when the SDK gives no ad logo.
        if (mmFeedAd.getAdLogo() != null) {
            adView.setIcon(mmFeedAd.getAdLogo());
        } else {
            adView.setIcon(((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.mi_adlogo)).getBitmap());
        }
        String ctaText = mmFeedAd.getCTAText();
        String brandStr = StringDecoder2.decode(new byte[]{}, 30) + ctaText + StringDecoder.decode(new byte[]{}, 83) + mmFeedAd.getBrand();
        Logger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 166), brandStr);
        // The SDK's CTA text goes into the body and its description into the call-to-action, which
        // falls back to the title when empty.
        adView.setBody(mmFeedAd.getCTAText());
        adView.setTitle(mmFeedAd.getTitle());
        adView.setCallToAction(mmFeedAd.getDescription());
        if (TextUtils.isEmpty(adView.getCallToAction())) {
            adView.setCallToAction(mmFeedAd.getTitle());
        }
        if (mmFeedAd.getIcon() != null) {
            adView.setIconUrl(mmFeedAd.getIcon().getUrl());
        }
        adView.setAdvertiser(StringDecoder.decode(new byte[]{}, 152));
        List<String> imageUrls = new ArrayList<>();
        for (MMAdImage mMAdImage : mmFeedAd.getImageList()) {
            imageUrls.add(mMAdImage.getUrl());
        }
        adView.addImageUrls(imageUrls);
        // These callbacks hold this listener, so later destroy and render calls reach the same
        // controller, AdInfo and activity.
        this.adInfo.setDestroyCallback(new FeedDestroyCallback(this));
        adView.setRenderer(new FeedRenderCallback(this, adView));
        adView.setGroupRenderer(new FeedGroupRenderCallback(this, adView));
        // An SDK video view becomes the media view; without one, the ad is rejected only if it
        // also has no images and no video URL.
        View videoView = mmFeedAd.getVideoView(this.activity);
        if (videoView != null) {
            adView.setMediaView(videoView);
        } else if (adView.getVideoView() == null && adView.getImages().size() == 0 && TextUtils.isEmpty(adView.getVideoUrl())) {
            // Nothing to show: no video, no images and no video url.
            Logger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 182));
            this.adInfo.reportLoadError(StringDecoder.decode(new byte[]{}, 74), StringDecoder2.decode(new byte[]{}, 105), StringDecoder2.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 45));
            return;
        }
        // Stored in the controller's host map under the ad id, then bound to the AdInfo; the
        // rejection path above returns before either step.
        FeedAdManager.getHosts(this.controller).put(this.adInfo.getId(), adView);
        this.adInfo.bindAdView(adView);
    }
}
