package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A video ad card: the template card view, its template from the ad. */
public class VideoAdView extends ad.sdk.view.nativead.overlay.TemplateCardView {
    public VideoAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
