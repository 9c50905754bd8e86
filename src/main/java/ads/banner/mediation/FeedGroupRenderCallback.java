package ads.banner.mediation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.ad.nativead.FeedRenderers;
import ads.nativead.NativeAdView;

public class FeedGroupRenderCallback implements FeedRenderers.FeedGroupRenderer {
    public final NativeAdView AdHost;
    public final FeedLoadListener listener;

    public FeedGroupRenderCallback(FeedLoadListener listener2, NativeAdView AdHost2) {
        this.listener = listener2;
        this.AdHost = AdHost2;
    }

    @Override
    public void render(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        if (AdController.getActiveAdId(this.listener.controller) != this.listener.adInfo.getId()) {
            AdController.setActiveAdId(this.listener.controller, this.listener.adInfo.getId());
            AdController.renderFeedAdFor(this.listener.controller, this.listener.activity, this.listener.adInfo, this.AdHost, viewGroup, list, layoutParams);
        }
    }
}
