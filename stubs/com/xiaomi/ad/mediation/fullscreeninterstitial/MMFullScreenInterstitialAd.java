// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.PlainAd;

public class MMFullScreenInterstitialAd extends PlainAd {
    private FullScreenInterstitialAdInteractionListener listener;
    public boolean destroyed;

    public MMFullScreenInterstitialAd(String placementId) { super(placementId); }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) { this.listener = listener; }

    public void showAd(Activity activity) {
        if (destroyed || activity == null || activity.isFinishing()) {
            listener.onAdRenderFail(this, -3, "activity not available");
            return;
        }
        showOn(activity, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
        listener.onAdShown(this);
    }

    public void onDestroy() {
        destroyed = true;
        remove();
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
