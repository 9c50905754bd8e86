package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** An image ad: the template card view, its template from the ad. */
public class ImageAdView extends ad.sdk.view.nativead.overlay.TemplateCardView {
    public ImageAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
