package ads.core.mediation.nativead.view;

import android.content.Context;

import ads.nativead.NativeAdView;

/** An ad inline in a feed: the feed card view. */
public class InlineAdView extends ad.core.nativead.view.dual.FeedAdView {
    public InlineAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
