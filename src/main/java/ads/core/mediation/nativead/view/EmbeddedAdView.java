package ads.core.mediation.nativead.view;

import android.content.Context;

import ads.nativead.NativeAdView;

/** A self-drawn ad without a template, placed by the app's layout asset: the overlay view. */
public class EmbeddedAdView extends app.sdk.ads.nativead.overlay.OverlayNativeAdView {
    public EmbeddedAdView(Context context, NativeAdView adData) {
        super(context, adData);
    }
}
