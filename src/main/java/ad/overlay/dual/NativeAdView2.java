package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A native ad card: the template card view, its template from the ad. */
public class NativeAdView2 extends ad.sdk.view.nativead.overlay.AdCardView {
    public NativeAdView2(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
