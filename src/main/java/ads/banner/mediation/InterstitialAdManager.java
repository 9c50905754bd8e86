/*
 * Loads and shows full-screen interstitial ads through the mediation SDK for the InterstitialAgent
 * callbacks at the bottom, which cast each slot to AdInfo and forward it to loadAd, showAd,
 * cleanupAd or releaseAd. loadAd builds an MMAdConfig sized for landscape or portrait from
 * FeatureFlags. On success it stores the loaded ad in the ads map, keyed by the slot's ad id.
 * showAd later looks that entry up, attaches an interaction listener and shows the ad on the main
 * handler after a 500 ms delay. The close, render failure, release and cleanup paths remove or
 * destroy the stored ad, so a slot must be loaded again before it can be shown again.
 */
package ads.banner.mediation;

import android.app.Activity;
import android.util.SparseArray;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import app.ad.splash.ActivityProvider;
import app.config.remote.FeatureFlags;
import ad.mediation.base.ActivityHost;
import ad.mediation.base.AdConstants;
import ad.mediation.core.agent.InterstitialAgent;
import ad.mediation.core.base.AdSlot;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdManager;
import app.text.encoding.decode.impl.StringDecoder;
import app.text.encoding.decode.impl.StringDecoder2;

public class InterstitialAdManager extends InterstitialAgent {

    /**
     * Loaded ads keyed by the AdInfo ad id; an entry exists from a successful load until a close,
     * a render failure or a release removes it.
     */
    public SparseArray<MMFullScreenInterstitialAd> ads = new SparseArray<>();
    /**
     * Cleared just before each show and set true in onAdShown, so onAdClosed can tell whether the
     * ad was actually displayed.
     */
    public boolean adShowing;

    /**
     * Static accessors used by the anonymous listeners; setAdShowing returns the value it stored.
     */
    public static boolean setAdShowing(InterstitialAdManager manager, boolean showing) {
        manager.adShowing = showing;
        return showing;
    }

    public static boolean isAdShowing(InterstitialAdManager manager) {
        return manager.adShowing;
    }

    public static SparseArray getAds(InterstitialAdManager manager) {
        return manager.ads;
    }

    /**
     * Reports failure and stops when there is no current activity, because the SDK config needs
     * one as its insert activity; otherwise the result arrives later through the listener, never
     * as a return value.
     */
    public void loadAd(final AdInfo adInfo) {
        String adId = StringDecoder.decode(new byte[]{}, 105) + adInfo.getAdId();
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 110), adId);
        Activity activity = ActivityProvider.getInstance().getActivity();
        if (activity == null) {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 155));
            adInfo.reportFailure(StringDecoder2.decode(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 26), "", "");
            return;
        }

        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.setInsertActivity(activity);

        // An orientation setting of 0 selects the landscape layout
        boolean isVertical = FeatureFlags.getInstance().getOrientation() != 0;
        // Landscape sets both the image and view sizes to 1920 wide by 1080 high; portrait uses
        // 1080 wide by 1920 high.
        if (!isVertical) {
            mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            mmAdConfig.imageHeight = 1080;
            mmAdConfig.imageWidth = 1920;
            mmAdConfig.viewWidth = 1920;
            mmAdConfig.viewHeight = 1080;
        } else {
            mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            mmAdConfig.imageHeight = 1920;
            mmAdConfig.imageWidth = 1080;
            mmAdConfig.viewWidth = 1080;
            mmAdConfig.viewHeight = 1920;
        }

        MMAdFullScreenInterstitial adFullScreenInterstitial = new MMAdFullScreenInterstitial(
                ActivityProvider.getInstance().getApplication(), adInfo.getPlacementId()
        );
        // Each request creates a fresh SDK object and calls onCreate before load; only the ad it
        // delivers is kept, not the object itself.
        adFullScreenInterstitial.onCreate();

        adFullScreenInterstitial.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                // The error code, the full error text and the message are joined into one log
                // line; the report carries the code on its own, with the external code plus the
                // message as details.
                String errorData = StringDecoder2.decode(new byte[]{}, 12) + mmAdError.errorCode +
                        StringDecoder.decode(new byte[]{}, 109) + mmAdError.toString() +
                        StringDecoder2.decode(new byte[]{}, 181) + mmAdError.errorMessage;
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 46), errorData);
                adInfo.reportError(StringDecoder2.decode(new byte[]{}, 144), "", "" + mmAdError.errorCode,
                        StringDecoder.decode(new byte[]{}, 35) + mmAdError.externalErrorCode +
                                StringDecoder2.decode(new byte[]{}, 209) + mmAdError.errorMessage);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 144) + adInfo.getAdId());
                // The ad is stored before the slot is marked loaded and notified, so a show
                // triggered from notifyLoaded finds it in the map.
                getAds(InterstitialAdManager.this).put(adInfo.getAdId(), mmFullScreenInterstitialAd);
                adInfo.markLoaded();
                adInfo.notifyLoaded();
            }
        });
    }

    /**
     * Removes the entry and destroys the ad; when no ad is stored, onDestroy on null throws and
     * the catch discards the exception, so a release for an unknown id has no effect.
     */
    public void releaseAd(AdInfo adInfo) {
        try {
            int adIdInt = adInfo.getAdId();
            MMFullScreenInterstitialAd ad = ads.get(adIdInt);
            ads.remove(adIdInt);
            ad.onDestroy();
        } catch (Exception e) {
        }
    }

    public void showAd(final AdInfo adInfo, final AdConstants host) {
        String adId = StringDecoder.decode(new byte[]{}, 214) + adInfo.getAdId();
        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 120), adId);

        // The ad is looked up first, but the activity test runs before the ad test, so a missing
        // activity is reported separately from a missing ad.
        final MMFullScreenInterstitialAd ad = ads.get(adInfo.getAdId());
        if (host.getActivity() == null) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 59));
            adInfo.reportFailure(StringDecoder2.decode(new byte[]{}, 64), StringDecoder2.decode(new byte[]{}, 118), "", "");
            return;
        }

        if (ad == null || host.getActivity() == null) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 212), StringDecoder2.decode(new byte[]{}, 33));
            adInfo.reportFailure(StringDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 106), "", "");
            return;
        }

        // Reset before each show so that a close arriving without a prior onAdShown does not reset
        // the session.
        adShowing = false;
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd interstitialAd) {
                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 235));
                adInfo.notifyClicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd interstitialAd) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 14));
                // The session is reset only when onAdShown has run since this show started.
                if (isAdShowing(InterstitialAdManager.this)) {
                    adInfo.resetSession();
                }

                adInfo.finishAd();
                // After finishAd, the map entry is removed and the ad destroyed, so this id must
                // be loaded again before another show.
                getAds(InterstitialAdManager.this).remove(adInfo.getAdId());
                interstitialAd.onDestroy();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int i, String s) {
                String renderData = StringDecoder2.decode(new byte[]{}, 77) + i + StringDecoder.decode(new byte[]{}, 93) + s;
                LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 109), renderData);
                // Render failures report the SDK code and message, then drop and destroy the ad
                // just as a close does.
                adInfo.reportFailure(StringDecoder.decode(new byte[]{}, 136), "", "" + i, s);
                getAds(InterstitialAdManager.this).remove(adInfo.getAdId());
                interstitialAd.onDestroy();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd interstitialAd) {
                String showData = StringDecoder.decode(new byte[]{}, 218) + adInfo.getAdId();
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 15), showData);
                setAdShowing(InterstitialAdManager.this, true);
                adInfo.notifyShown();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 154));
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 126));
            }
        });

        // Display waits 500 ms on the main handler; the activity is read again when the runnable
        // runs, not when it is posted.
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                ad.showAd(host.getActivity());
            }
        }, 500L);
    }

    /**
     * Null slots are ignored. Unlike releaseAd, this destroys the ad but leaves it in the map, and
     * it tells the AdManager that the slot's position is free.
     */
    public void cleanupAd(AdInfo adInfo) {
        if (adInfo != null) {
            adInfo.finishAd();
            MMFullScreenInterstitialAd ad = ads.get(adInfo.getAdId());
            if (ad != null) {
                ad.onDestroy();
            }
            AdManager.getInstance().notifyReleased(adInfo.getPosition());
        }
    }

    /**
     * Reports availability for every call, whatever the arguments.
     */
    public boolean isAvailable(String... strArr) {
        return true;
    }

    /**
     * Slots are cast to AdInfo, so any other AdSlot type throws ClassCastException here and in the
     * callbacks below.
     */
    @Override
    public void loadInterstitial(AdSlot slot) {
        loadAd((AdInfo) slot);
    }

    @Override
    public void showInterstitial(AdSlot slot) {
        // Each show wraps the activity that is current at call time in a new ActivityHost.
        showAd((AdInfo) slot, new ActivityHost(ActivityProvider.getInstance().getActivity()));
    }

    /**
     * Refresh and open both behave exactly like show.
     */
    @Override
    public void refreshInterstitial(AdSlot slot) {
        showInterstitial(slot);
    }

    @Override
    public void openInterstitial(AdSlot slot) {
        showInterstitial(slot);
    }

    @Override
    public void closeInterstitial(AdSlot slot) {
        cleanupAd((AdInfo) slot);
    }

    /**
     * Hide and cancel both release the stored ad without finishing the slot or notifying the
     * AdManager.
     */
    @Override
    public void hideInterstitial(AdSlot slot) {
        releaseAd((AdInfo) slot);
    }

    @Override
    public void cancel(AdSlot slot) {
        releaseAd((AdInfo) slot);
    }
}
