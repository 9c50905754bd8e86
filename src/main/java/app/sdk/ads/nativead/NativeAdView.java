package app.sdk.ads.nativead;

import app.sdk.ad.nativead.NativeAdConfig;

/** The native ad an overlay view is built for; ads.nativead.NativeAdData implements it. */
public interface NativeAdView extends NativeAdConfig {
}
