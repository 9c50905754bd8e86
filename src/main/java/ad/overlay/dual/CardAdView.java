package ad.overlay.dual;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A native ad card: the template card view, its template from the ad. */
public class CardAdView extends ad.sdk.view.nativead.overlay.TemplateCardView {
    public CardAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
