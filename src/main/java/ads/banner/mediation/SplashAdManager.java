/*
 * Loads and shows a splash ad through the SDK's MMAdSplash class, using one shared manager. A
 * request enters through loadAd, load, configure, loadSplash(AdSlot) or openSplashAd. Each of
 * these stores or clears adInfo and then calls loadSplash(String, AdHost) with the ad key. That
 * method takes an activity from the host or from ActivityProvider, builds a FrameLayout container
 * attached to the host or to a pooled view, and starts the load with a listener. The listener
 * forwards events to adInfo when it is set, and otherwise reports them by adId; dismiss, skip and
 * error all end in releaseResources.
 */
package ads.banner.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import ad.mediation.core.agent.SplashAgent;
import ad.mediation.core.base.AdSlot;
import ads.platform.ad.core.AdHost;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdManager;
import ads.platform.ad.core.AdPoolManager;
import app.ad.splash.ActivityProvider;
import ads.platform.common.app.layout.ViewFactory;
import app.asset.loader.LogUtils;
import app.config.remote.FeatureFlags;
import ads.text.codec.strings.decode.StringCodec;
import ads.text.codec.strings.decode.StringDecoder;

/**
 * Extends SplashAgent so the mediation core can drive it through the overridden AdSlot methods at
 * the end of the class.
 */
public class SplashAdManager extends SplashAgent {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    public static SplashAdManager instance;
    /**
     * Prepended to every log message written by this class and its listener.
     */
    public String logPrefix = StringDecoder.decode(new byte[]{}, 39);
    /**
     * Ad key of the latest loadSplash call; events are reported by this key whenever adInfo is
     * null.
     */
    public String adId;
    /**
     * Replaced on each loadSplash; releaseResources detaches it from whatever parent it was added
     * to.
     */
    public FrameLayout container;
    /**
     * Set by loadAd and load and cleared by configure; when null, events go through the static
     * AdInfo.reportEvent instead.
     */
    public AdInfo adInfo;

    /**
     * Static accessors let the anonymous listener read this instance's state at callback time
     * rather than at load time.
     */
    public static String getLogPrefix(SplashAdManager adManager) {
        return adManager.logPrefix;
    }

    public static void finishSplash(SplashAdManager adManager) {
        adManager.releaseResources();
    }

    public static AdInfo getAdInfo(SplashAdManager adManager) {
        return adManager.adInfo;
    }

    public static String getAdId(SplashAdManager adManager) {
        return adManager.adId;
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Stores the slot info before loading so that this load's callbacks report through it; with no
     * host, the activity comes from ActivityProvider.
     */
    public void loadAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        loadSplash(adInfo.getAdKey(), null);
    }

    /**
     * Same as loadAd, except that the host supplies the activity and receives the container.
     */
    public void load(AdInfo adInfo, AdHost adHost) {
        this.adInfo = adInfo;
        loadSplash(adInfo.getAdKey(), adHost);
    }

    public final void loadSplash(String adKey, AdHost adHost) {
        Activity activity;
        if (adHost != null) {
            activity = adHost.getActivity();
        } else {
            activity = ActivityProvider.getInstance().getActivity();
        }
        Activity splashActivity = activity;
        this.adId = adKey;
        // No SDK object can be built without an activity, so the failure is logged or reported and
        // resources are released; adId is already set, so the report carries it.
        if (splashActivity == null) {
            if (this.adInfo != null) {
                this.adInfo.logError(StringCodec.decode(new byte[]{}, 79), StringCodec.decode(new byte[]{}, 203), "", "");
            } else {
                AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 130), AdInfo.Event.FAIL, this.adId);
            }
            releaseResources();
            return;
        }
        LogUtils.logDebugMessage(StringCodec.decode(new byte[]{}, 149), this.logPrefix + StringDecoder.decode(new byte[]{}, 16) + this.adId);
        MMAdSplash splash = new MMAdSplash(splashActivity, this.adId);
        MMAdConfig config = new MMAdConfig();
        // Requests a 1080 by 1920 portrait image, allows deep links and sets the splash timeout
        // field to 6000.
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.supportDeeplink = true;
        config.splashAdTimeOut = 6000;
        config.setSplashActivity(splashActivity);
        // This is the view the SDK draws into, once setSplashContainer below hands it over.
        this.container = new FrameLayout(splashActivity);
        try {
            if (adHost != null) {
                adHost.attachView(this.container, StringDecoder.decode(new byte[]{}, 18));
            } else {
                // Without a host the container goes into the shared view pool
                int slot = ActivityProvider.getInstance().getSlot();
                ViewFactory viewFactory = ViewFactory.getInstance();
                // The view returned for the slot may be null, in which case the container is left
                // empty.
                View view = viewFactory.getContainerFor(slot, false);
                if (view != null) {
                    // -1 is MATCH_PARENT, so the pooled view fills the container in both
                    // directions.
                    this.container.addView(view, new FrameLayout.LayoutParams(-1, -1));
                }
                AdPoolManager.getInstance().getPool(StringDecoder.decode(new byte[]{}, 236)).addView(this.container, new ViewGroup.LayoutParams(-1, -1));
            }
            config.setSplashContainer(this.container);
            config.sloganColor = -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.logWarn(StringDecoder.decode(new byte[]{}, 85), this.logPrefix + StringCodec.decode(new byte[]{}, 0));
        // Callbacks read adInfo and adId when they fire, so a newer load that overwrites those
        // fields also redirects these events.
        splash.load(config, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logWarn(StringCodec.decode(new byte[]{}, 25), SplashAdManager.getLogPrefix(SplashAdManager.this) + StringCodec.decode(new byte[]{}, 55));
                if (SplashAdManager.getAdInfo(SplashAdManager.this) != null) {
                    SplashAdManager.getAdInfo(SplashAdManager.this).onClicked();
                } else {
                    AdInfo.reportEvent(StringCodec.decode(new byte[]{}, 238), AdInfo.Event.CLICK, SplashAdManager.getAdId(SplashAdManager.this));
                }
            }

            @Override
            public void onAdDismissed() {
                // Dismissal notifies adInfo when it is present and always releases the container
                // and slot.
                LogUtils.logWarn(StringCodec.decode(new byte[]{}, 230), SplashAdManager.getLogPrefix(SplashAdManager.this) + StringCodec.decode(new byte[]{}, 7));
                if (SplashAdManager.getAdInfo(SplashAdManager.this) != null) {
                    SplashAdManager.getAdInfo(SplashAdManager.this).onDismissed();
                }
                SplashAdManager.finishSplash(SplashAdManager.this);
            }

            @Override
            public void onAdShow() {
                LogUtils.logWarn(StringCodec.decode(new byte[]{}, 96), SplashAdManager.getLogPrefix(SplashAdManager.this) + StringDecoder.decode(new byte[]{}, 77));
                if (SplashAdManager.getAdInfo(SplashAdManager.this) != null) {
                    // With adInfo, a show counts as both shown and started; without it, SHOW and
                    // IMPRESSION events are reported by ad id.
                    SplashAdManager.getAdInfo(SplashAdManager.this).onShown();
                    SplashAdManager.getAdInfo(SplashAdManager.this).onStarted();
                    return;
                }
                AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 65), AdInfo.Event.SHOW, SplashAdManager.getAdId(SplashAdManager.this));
                AdInfo.reportEvent(StringCodec.decode(new byte[]{}, 110), AdInfo.Event.IMPRESSION, SplashAdManager.getAdId(SplashAdManager.this));
            }

            @Override
            public void onAdSkip() {
                // A skip is handled exactly like a dismissal.
                LogUtils.logWarn(StringCodec.decode(new byte[]{}, 188), SplashAdManager.getLogPrefix(SplashAdManager.this) + StringDecoder.decode(new byte[]{}, 180));
                if (SplashAdManager.getAdInfo(SplashAdManager.this) != null) {
                    SplashAdManager.getAdInfo(SplashAdManager.this).onDismissed();
                }
                SplashAdManager.finishSplash(SplashAdManager.this);
            }

            @Override
            public void onError(MMAdError error) {
                // Logs errorCode, externalErrorCode and errorMessage in a single line.
                LogUtils.logWarn(StringDecoder.decode(new byte[]{}, 116), SplashAdManager.getLogPrefix(SplashAdManager.this) + StringCodec.decode(new byte[]{}, 247) + error.errorCode + StringCodec.decode(new byte[]{}, 0) + error.externalErrorCode + StringDecoder.decode(new byte[]{}, 143) + error.errorMessage);
                if (SplashAdManager.getAdInfo(SplashAdManager.this) != null) {
                    // The error code is passed as text in the third argument; the external code
                    // and message are joined into the fourth.
                    SplashAdManager.getAdInfo(SplashAdManager.this).logError(StringDecoder.decode(new byte[]{}, 174), "", String.valueOf(error.errorCode), StringDecoder.decode(new byte[]{}, 206) + error.externalErrorCode + StringCodec.decode(new byte[]{}, 124) + error.errorMessage);
                } else {
                    AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 225), AdInfo.Event.FAIL, SplashAdManager.getAdId(SplashAdManager.this));
                }
                SplashAdManager.finishSplash(SplashAdManager.this);
            }
        });
    }

    /**
     * Called on every ending path. With adInfo it removes the slot from AdManager and destroys the
     * info; without it, it reports CLOSE by ad id. In both cases the container is detached through
     * FeatureFlags.removeFromParent.
     */
    public final void releaseResources() {
        if (this.adInfo != null) {
            AdManager.getInstance().removeSlot(this.adInfo.getSlotId());
            this.adInfo.destroy();
        } else {
            AdInfo.reportEvent(StringDecoder.decode(new byte[]{}, 112), AdInfo.Event.CLOSE, this.adId);
        }
        FeatureFlags.removeFromParent(this.container);
    }

    public void onAdLoaded(AdInfo adInfo) {
    }

    /** Sets the network up with the app id, then loads the splash of the position. */
    @Override
    public void configure(String slotId, String appId, final String positionId, String extra) {
        // Clearing adInfo makes this load's events report by positionId, which loadSplash stores
        // in adId.
        this.adInfo = null;
        // When initAgent is an SdkInitializer not yet initialized, the SDK is first set up with
        // appId and the load waits for onInitFinished; the flag set there lets later calls load
        // directly.
        if (initAgent instanceof SdkInitializer && !initAgent.initialized) {
            ((SdkInitializer) initAgent).initSdk(appId, new SdkInitializer.InitCallback() {
                @Override
                public void onInitFinished() {
                    initAgent.initialized = true;
                    loadSplash(positionId, null);
                }
            });
        } else {
            loadSplash(positionId, null);
        }
    }

    @Override
    public void loadSplash(AdSlot slot) {
        // The cast requires the slot to be an AdInfo; any other AdSlot throws ClassCastException.
        loadAd((AdInfo) slot);
    }

    @Override
    public void openSplashAd(AdSlot slot, ad.mediation.core.base.AdHost adHost) {
        // Same cast as loadSplash, with the host passed along so the container attaches to it.
        load((AdInfo) slot, adHost);
    }

    @Override
    public void closeSplash() {
        releaseResources();
    }

    @Override
    public void cancel(AdSlot slot) {
        // Cancelling ignores which slot is passed and releases the current state, just as
        // closeSplash does.
        releaseResources();
    }
}
