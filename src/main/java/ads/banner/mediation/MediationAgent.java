package ads.banner.mediation;

import android.app.Activity;

import ad.mediation.base.AdInfo;
import ad.mediation.core.base.AdSlot;
import ad.mediation.core.base.AdAgent;

/**
 * The agent base filled with the ad network's adapters, one per ad format.
 */
public class MediationAgent extends AdAgent {
    private final app.banner.mediation.BannerAdManager banner = new app.banner.mediation.BannerAdManager();
    private final FeedAdManager feed = new FeedAdManager();

    public MediationAgent() {
        baseInitAgent = SdkInitializer.getInstance();
        baseSplashAgent = SplashAdManager.getInstance();
        baseBannerAgent = banner;
        baseIntersitialAgent = new InterstitialAdManager();
        baseRewardVideoAgent = new RewardVideoAdManager();
        baseMsgAgent = feed;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    /** Fits the banner and feed sizes to the screen of the app. */
    @Override
    public boolean init(Activity activity) {
        banner.init();
        return feed.fitToScreen();
    }

    /** Loads an ad that is not ready yet. */
    @Override
    public void checkAD(AdSlot slot) {
        if (((AdInfo) slot).getState() != AdInfo.STATE_READY) {
            loadAD(slot);
        }
    }
}
