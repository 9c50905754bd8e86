// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlainAd;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {
    private final Activity activity;
    private final String placementId;

    public MMAdBanner(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        List<MMBannerAd> ads = new ArrayList<>();
        if (PlainAd.hasFill(placementId)) ads.add(new MMBannerAd(activity, placementId, config));
        listener.onBannerAdLoaded(ads);
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
