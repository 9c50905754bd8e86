package app.sdk.ad.core;

import ads.nativead.callback.AdBaseView;

/** Shows a native ad view whose ad was not handed in, through the record the view was built for. */
public class AdPoolManager {
    private static AdPoolManager instance;

    public static synchronized AdPoolManager getInstance() {
        if (instance == null) {
            instance = new AdPoolManager();
        }
        return instance;
    }

    public void loadAd(AdBaseView view, String adType) {
        if (view.adInfo != null) {
            view.adInfo.load(view, adType);
        }
    }
}
