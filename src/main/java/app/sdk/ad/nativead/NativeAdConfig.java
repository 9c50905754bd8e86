package app.sdk.ad.nativead;

/** The native ad a view is built for; ads.nativead.NativeAdData implements it. */
public interface NativeAdConfig {
}
