package ads.banner.mediation;

import ad.mediation.base.AdInfo;

public class FeedDestroyCallback implements AdInfo.AdPlatformInterface {
    public final FeedLoadListener listener;

    public FeedDestroyCallback(FeedLoadListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onDestroy() {
        this.listener.controller.destroyAd(this.listener.adInfo);
    }
}
