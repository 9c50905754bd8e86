// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
// The banner fills the container of its request, sized as asked.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.PlainAd;

public class MMBannerAd extends PlainAd {
    private final Activity activity;
    private final MMAdConfig config;

    public MMBannerAd(Activity activity, String placementId, MMAdConfig config) {
        super(placementId);
        this.activity = activity;
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        if (config.container == null) {
            listener.onAdRenderFail(-3, "no banner container");
            return;
        }
        config.container.addView(buildView(activity, listener::onAdClicked, listener::onAdDismissed),
                new FrameLayout.LayoutParams(config.viewWidth, config.viewHeight));
        listener.onAdShow();
    }

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);

        void onAdShow();
    }
}
