// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
// The splash ad fills the given container at once and reports its show.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlainAd;

public class MMAdSplash extends PlainAd {
    private final Activity activity;
    public SplashAdInteractionListener listener;

    public MMAdSplash(Activity activity, String placementId) {
        super(placementId);
        this.activity = activity;
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        this.listener = listener;
        if (!hasFill(placementId) || config.container == null) {
            listener.onError(noFill(placementId));
            return;
        }
        config.container.addView(buildView(activity, listener::onAdClicked, listener::onAdSkip));
        listener.onAdShow();
    }

    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }
}
