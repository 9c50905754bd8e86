package ads.core.mediation.nativead.view;

import android.content.Context;

import ads.nativead.NativeAdView;

/** An ad placed by the position and size parameters of its request: the template view. */
public class CustomAdView extends ad.overlay.dual.render.legacy.TemplateAdView {
    public CustomAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
