package ads.banner.mediation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.ad.nativead.FeedRenderers;
import ads.nativead.NativeAdView;
import ads.nativead.ViewHostProvider;

public class FeedRenderCallback implements FeedRenderers.FeedRenderer {
    public final NativeAdView AdHost;
    public final FeedLoadListener listener;

    public FeedRenderCallback(FeedLoadListener listener2, NativeAdView AdHost2) {
        this.listener = listener2;
        this.AdHost = AdHost2;
    }

    @Override
    public void render(ViewHostProvider viewHostProvider, List<View> list, FrameLayout.LayoutParams layoutParams) {
        if (AdController.getActiveAdId(this.listener.controller) != this.listener.adInfo.getId()) {
            AdController.setActiveAdId(this.listener.controller, this.listener.adInfo.getId());
            AdController.renderFeedAdFor(this.listener.controller, this.listener.activity, this.listener.adInfo, this.AdHost, (ViewGroup) viewHostProvider.getContainer(), list, layoutParams);
        }
    }
}
