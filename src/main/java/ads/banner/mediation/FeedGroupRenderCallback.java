/*
 * Group renderer attached to a loaded feed ad's view. When asked to draw into a ViewGroup, it
 * hands the controller's renderFeedAdFor the listener's activity, the AdInfo, the ad view and the
 * given views and layout params.
 */
package ads.banner.mediation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.ad.nativead.FeedRenderers;
import ads.nativead.NativeAdView;

public class FeedGroupRenderCallback implements FeedRenderers.FeedGroupRenderer {
    public final NativeAdView adView;
    public final FeedLoadListener listener;

    public FeedGroupRenderCallback(FeedLoadListener listener, NativeAdView adView) {
        this.listener = listener;
        this.adView = adView;
    }

    @Override
    public void render(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // Skips work when this ad is already the controller's active one; because the id is set
        // before rendering, a repeated call for the same ad does nothing.
        if (FeedAdManager.getActiveAdId(this.listener.controller) != this.listener.adInfo.getId()) {
            FeedAdManager.setActiveAdId(this.listener.controller, this.listener.adInfo.getId());
            FeedAdManager.renderFeedAdFor(this.listener.controller, this.listener.activity, this.listener.adInfo, this.adView, viewGroup, list, layoutParams);
        }
    }
}
