package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A simple ad card: the template card view, its template from the ad. */
public class SimpleAdView extends ad.sdk.view.nativead.overlay.TemplateCardView {
    public SimpleAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
