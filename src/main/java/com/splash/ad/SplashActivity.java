/*
 * Looks up the ad request by the int id in its start intent, -1 when absent, takes that request's
 * native ad from AdSizeResolver and shows it in a SplashAdView whose close listener finishes the
 * activity. A missing request or ad, or an ad that is not a NativeAdView, finishes the activity at
 * once.
 */
package com.splash.ad;

import android.app.Activity;
import android.os.Bundle;

import ad.mediation.base.ActivityHost;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdSizeResolver;
import ad.overlay.dual.SplashAdView;
import ads.lib.common.util.strings.StringDecoder2;
import ads.nativead.NativeAdData;
import ads.nativead.NativeAdView;

/**
 * Shows the native splash ad of the request whose id it is started with, and closes with it.
 */
public class SplashActivity extends Activity {
    public SplashAdView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInfo info = AdSizeResolver.getInstance().getAdInfo(getIntent().getIntExtra(StringDecoder2.limit(new byte[]{}, 116), -1));
        NativeAdData data = info == null ? null : AdSizeResolver.getInstance().getNativeAd(info);
        // instanceof is false for null, so this one check covers a missing request and a missing
        // ad.
        if (!(data instanceof NativeAdView)) {
            finish();
            return;
        }
        splashView = new SplashAdView(this, (NativeAdView) data);
        splashView.setOnCloseListener(this::finish);
        splashView.bindAd((ads.core.mediation.base.AdHost) new ActivityHost(this));
    }
}
