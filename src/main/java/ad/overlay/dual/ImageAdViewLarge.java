package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A large image ad: the template card view, its template from the ad. */
public class ImageAdViewLarge extends ad.sdk.view.nativead.overlay.TemplateCardView {
    public ImageAdViewLarge(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
