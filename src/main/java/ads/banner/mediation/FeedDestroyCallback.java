/*
 * Destroy hook set on a loaded feed ad's AdInfo: on destroy it asks the listener's controller to
 * destroy that ad.
 */
package ads.banner.mediation;

import ad.mediation.base.AdInfo;

public class FeedDestroyCallback implements AdInfo.AdPlatformInterface {
    public final FeedLoadListener listener;

    public FeedDestroyCallback(FeedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        this.listener.controller.destroyAd(this.listener.adInfo);
    }
}
