package app.core.ad.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import ads.nativead.ViewHostProvider;

/** How a native ad view hands its views to the network that draws the feed ad into them. */
public final class FeedRenderers {
    public interface FeedRenderer {
        void render(ViewHostProvider host, List<View> clickViews, FrameLayout.LayoutParams logoParams);
    }

    public interface FeedGroupRenderer {
        void render(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams logoParams);
    }
}
