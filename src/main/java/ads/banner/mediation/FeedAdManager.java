/*
 * Adapts the mediation SDK's feed ads to the app's message-agent contract. The AdSlot callbacks
 * (showMsg, loadMsg, refreshMsg, openMsg, closeMsg, cancel) cast the slot to AdInfo and route it
 * to the load, display or teardown methods. loadAdIfNeeded requests one feed ad for the slot id
 * from the current activity and hands the result to FeedLoadListener together with this manager.
 * renderFeedAd binds a loaded ad, taken from a NativeAdView payload, to a container and forwards
 * its impression, click, error and video events. Per-ad state lives in three SparseArrays keyed by
 * the AdInfo id, which destroyAd and removeAdLayout clear.
 */
package ads.banner.mediation;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

import app.core.ad.base.AdHolder;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdManager;
import ad.mediation.core.agent.MsgAgent;
import ad.mediation.core.base.AdSlot;
import ad.mediation.base.AdSizeResolver;
import ads.nativead.NativeAdView;
import app.asset.loader.DeviceInfo;
import app.asset.loader.IntPair;
import app.core.util.common.tools.Logger;
import app.core.util.common.view.ViewUtils;
import app.ad.splash.ActivityProvider;
import app.lib.text.strings.decode.StringDecoder;
import app.lib.text.strings.decode.StringDecoder2;

public class FeedAdManager extends MsgAgent {
    /**
     * Ad views keyed by AdInfo id; destroyAd expects each view's payload to be an MMFeedAd and
     * destroys it before dropping the entry.
     */
    public SparseArray<NativeAdView> hosts = new SparseArray<>();
    /**
     * Keyed by AdInfo id; in this class entries are only ever removed, in removeAdLayout.
     */
    public SparseArray<Integer> adRequestIds = new SparseArray<>();
    /**
     * Container layouts keyed by AdInfo id; removeAdLayout detaches one and drops its entry only
     * when the layout still has a parent.
     */
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * Smaller of the two screen dimensions reported by DeviceInfo, set by fitToScreen.
     */
    public int shortSide;
    /**
     * Holds -2 until setActiveAdId stores an id, which getActiveAdId then reads back.
     */
    public int activeAdId = -2;

    // Accessors used by the feed listener and its callbacks.
    public static SparseArray getHosts(FeedAdManager controller) {
        return controller.hosts;
    }

    /**
     * Returns the id it stored, so a caller can assign it and use it in one expression.
     */
    public static int setActiveAdId(FeedAdManager controller, int id) {
        controller.activeAdId = id;
        return id;
    }

    public static void renderFeedAdFor(FeedAdManager controller, Activity activity, AdInfo adInfo, NativeAdView adView,
            ViewGroup container, List clickViews, FrameLayout.LayoutParams layoutParams) {
        controller.renderFeedAd(activity, adInfo, adView, container, clickViews, layoutParams);
    }

    public static int getActiveAdId(FeedAdManager controller) {
        return controller.activeAdId;
    }

    /**
     * Registers the container as both the ad's parent and its only interaction view, while
     * clickViews and layoutParams pass through unchanged. The payload cast assumes adView carries
     * an MMFeedAd; any other payload type throws ClassCastException. Impressions, clicks and
     * errors are reported to adInfo, while video events go to the view's listener.
     */
    public final void renderFeedAd(Activity activity, AdInfo adInfo, NativeAdView adView, ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 78), StringDecoder.decode(new byte[]{}, 106));
        List<View> interactionViews = new ArrayList<>();
        interactionViews.add(container);
        MMFeedAd mmFeedAd = (MMFeedAd) adView.getPayload();
        mmFeedAd.registerView(activity, container, container, interactionViews, clickViews, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd mmFeedAd2) {
                adInfo.onShown();
                Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 31));
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd2) {
                adInfo.onClicked();
                Logger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 124));
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd2, MMAdError mMAdError) {
                // Builds one log line from the SDK error's internal code, external code and
                // message.
                String msg = StringDecoder.decode(new byte[]{}, 195) + mMAdError.errorCode + StringDecoder2.decode(new byte[]{}, 202) + mMAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 232) + mMAdError.errorMessage;
                Logger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 239), msg);
                // Reports the internal code as the code field and the external code plus message
                // as the detail, then frees the size-cache entry for this ad's cache key.
                adInfo.reportError(StringDecoder2.decode(new byte[]{}, 77), "", String.valueOf(mMAdError.errorCode), StringDecoder2.decode(new byte[]{}, 17) + mMAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 80) + mMAdError.errorMessage);
                AdSizeResolver.getInstance().recycle(adInfo.getCacheKey());
            }
        }, new MMFeedAd.FeedAdVideoListener() {
            @Override
            public void onVideoLoaded(int i) {
                // The view listener is optional, so each video callback checks it for null before
                // forwarding.
                if (adView.getListener() != null) {
                    adView.getListener().onVideoLoad();
                }
            }

            @Override
            public void onVideoStart() {
                if (adView.getListener() != null) {
                    adView.getListener().onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoPause() {
                if (adView.getListener() != null) {
                    adView.getListener().onVideoAdPaused();
                }
            }

            @Override
            public void onVideoResume() {
                if (adView.getListener() != null) {
                    adView.getListener().onVideoAdContinuePlay();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (adView.getListener() != null) {
                    adView.getListener().onVideoAdComplete();
                }
            }

            // Progress ticks are not forwarded to any listener.
            @Override
            public void onProgressUpdate(long j, long j2) {
            }

            @Override
            public void onVideoError(MMAdError mMAdError) {
                if (adView.getListener() != null) {
                    adView.getListener().onVideoAdError(mMAdError.errorCode, StringDecoder.decode(new byte[]{}, 42) + mMAdError.errorMessage);
                }
            }
        });
    }

    // Only the four known ad types trigger a load.
    public void loadIfKnownType(AdInfo adInfo) {
        // Selects by hash code first and then confirms with equals, so a string whose hash
        // collides still has to match exactly. For example, a type that hashes to 108417 but is
        // not the expected string leaves c at 65535 and reaches the default branch.
        String adType = adInfo.getAdType();
        // 65535 marks no match; any other value means one of the four accepted types.
        char c = 65535;
        switch (adType.hashCode()) {
            case -2143881299:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 70))) {
                    c = 0;
                    break;
                }
                break;
            case -1733298371:
                if (adType.equals(StringDecoder.decode(new byte[]{}, 91))) {
                    c = '\n';
                    break;
                }
                break;
            case -1643404568:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 135))) {
                    c = 1;
                    break;
                }
                break;
            case 108417:
                if (adType.equals(StringDecoder2.decode(new byte[]{}, 116))) {
                    c = 2;
                    break;
                }
                break;
        }
        // All four matches share one branch, so the distinct codes only separate a match from no
        // match.
        switch (c) {
            case 0:
            case 1:
            case 2:
            case '\n':
                loadAdIfNeeded(adInfo);
                return;
            default:
                return;
        }
    }

    /**
     * A null adInfo or an unknown id is ignored. The SDK ad is destroyed before the host entry is
     * removed, and a host whose payload is null is still removed.
     */
    public void destroyAd(AdInfo adInfo) {
        Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 209), StringDecoder.decode(new byte[]{}, 198));
        if (adInfo != null) {
            NativeAdView adView = this.hosts.get(adInfo.getId());
            if (adView != null) {
                MMFeedAd feedAd = (MMFeedAd) adView.getPayload();
                if (feedAd != null) {
                    feedAd.destroy();
                }
                this.hosts.remove(adInfo.getId());
            }
        }
    }

    public void releaseAdResources(AdInfo adInfo) {
        destroyAd(adInfo);
    }

    public void loadAd(AdInfo adInfo) {
        loadAdIfNeeded(adInfo);
    }

    /**
     * Drops the request-id and host entries without destroying the SDK ad. The layout entry stays
     * in the map when the layout has no parent. Any exception, such as one from a null adInfo, is
     * swallowed.
     */
    public void removeAdLayout(AdInfo adInfo) {
        try {
            int adId = adInfo.getId();
            this.adRequestIds.remove(adId);
            this.hosts.remove(adId);
            FrameLayout layout = this.layouts.get(adId);
            if (layout != null && layout.getParent() != null) {
                ViewUtils.removeView(layout);
                this.layouts.remove(adId);
            }
        } catch (Exception e) {
        }
    }

    public void performOnAdView(AdInfo adInfo, AdHolder adView) {
    }

    /**
     * Reads the screen size from the application context, keeps the smaller dimension in
     * shortSide, and returns true whatever the arguments or size. For example, on a 1080x2340
     * screen shortSide becomes 1080.
     */
    public boolean fitToScreen(String... strArr) {
        IntPair screen = DeviceInfo.getScreenSize(ActivityProvider.getInstance().getApplication());
        this.shortSide = screen.getFirst();
        int screenHeight = screen.getSecond();
        if (this.shortSide > screenHeight) {
            this.shortSide = screenHeight;
        }
        if (this.shortSide > screenHeight) {
            int i = (screenHeight * 9) / 10;
        } else {
            int i2 = (this.shortSide * 9) / 10;
        }
        return true;
    }

    @Override
    public void showMsg(AdSlot slot) {
        // A show message only triggers a load, and only for the four ad types that loadIfKnownType
        // accepts.
        loadIfKnownType((AdInfo) slot);
    }

    @Override
    public void loadMsg(AdSlot slot) {
        loadAd((AdInfo) slot);
    }

    @Override
    public void openMsg(AdSlot slot) {
        // Opening is delegated to the shared AdManager singleton rather than handled in this
        // class.
        AdManager.getInstance().showNativeAd((AdInfo) slot);
    }

    @Override
    public void closeMsg(AdSlot slot) {
        removeAdLayout((AdInfo) slot);
        releaseAdResources((AdInfo) slot);
    }

    @Override
    public void refreshMsg(AdSlot slot) {
        loadAd((AdInfo) slot);
    }

    @Override
    public void cancel(AdSlot slot) {
        releaseAdResources((AdInfo) slot);
    }

    public void loadAdIfNeeded(AdInfo adInfo) {
        // Without a current activity, the load is reported as an error on adInfo and abandoned;
        // nothing here retries it.
        Activity activity = ActivityProvider.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.logDebug(StringDecoder2.decode(new byte[]{}, 152), StringDecoder2.decode(new byte[]{}, 42));
            adInfo.reportError(StringDecoder.decode(new byte[]{}, 182), StringDecoder2.decode(new byte[]{}, 120), "", "");
            return;
        }
        MMAdFeed mMAdFeed = new MMAdFeed(activity, adInfo.getSlotId());
        MMAdConfig mMAdConfig = new MMAdConfig();
        // Requests a single ad per load call.
        mMAdConfig.adCount = 1;
        mMAdConfig.setFeedActivity(activity);
        // The listener receives this manager, adInfo and activity, so the load result is handled
        // against the same AdInfo that started the request.
        mMAdFeed.load(mMAdConfig, new FeedLoadListener(this, adInfo, activity));
    }
}
