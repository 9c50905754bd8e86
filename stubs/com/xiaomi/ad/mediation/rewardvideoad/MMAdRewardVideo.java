// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlainAd;

public class MMAdRewardVideo {
    private final String placementId;

    public MMAdRewardVideo(Application application, String placementId) { this.placementId = placementId; }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (PlainAd.hasFill(placementId)) listener.onRewardVideoAdLoaded(new MMRewardVideoAd(placementId, new MMAdReward(config.rewardName, config.rewardCount)));
        else listener.onRewardVideoAdLoadError(PlainAd.noFill(placementId));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
