// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation.feedad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlainAd;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final String placementId;

    public MMAdFeed(Activity activity, String placementId) { this.placementId = placementId; }

    public void load(MMAdConfig config, FeedAdListener listener) {
        List<MMFeedAd> ads = new ArrayList<>();
        if (PlainAd.hasFill(placementId)) {
            for (int i = 0; i < config.adCount; i++) ads.add(new MMFeedAd(placementId));
        }
        listener.onFeedAdLoaded(ads);
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
