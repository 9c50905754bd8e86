// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
// Its video plays to the end as soon as it is shown: shown, complete and reward are reported.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlainAd;

public class MMRewardVideoAd extends PlainAd {
    private final MMAdReward reward;
    private RewardVideoAdInteractionListener listener;
    public boolean destroyed;

    public MMRewardVideoAd(String placementId, MMAdReward reward) {
        super(placementId);
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        if (destroyed) {
            listener.onAdError(this, new MMAdError(-3, "ad destroyed"));
            return;
        }
        showOn(activity, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
        listener.onAdShown(this);
        listener.onAdVideoComplete(this);
        listener.onAdReward(this, reward);
    }

    public void destroy() {
        destroyed = true;
        remove();
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }
}
