package ad.overlay.dual.render;

import app.sdk.ad.nativead.NativeAdConfig;

/** The native ad a template view is built for; ads.nativead.NativeAdData implements it. */
public interface RenderHost extends NativeAdConfig {
}
