package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A compact strip ad: the feed card view. */
public class BannerAdViewCompact extends ad.core.nativead.view.dual.FeedAdView {
    public BannerAdViewCompact(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
