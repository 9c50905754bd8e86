// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
// A feed ad is drawn by the app; once registered, a press on a click view reports a click.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.PlainAd;

import java.util.Collections;
import java.util.List;

public class MMFeedAd extends PlainAd {
    public boolean destroyed;

    public MMFeedAd(String placementId) { super(placementId); }

    public Bitmap getAdLogo() { return null; }

    public String getCTAText() { return "Open"; }

    public String getBrand() { return "Advertiser"; }

    public String getDescription() { return "Plain ad for " + placementId; }

    public MMAdImage getIcon() { return new MMAdImage("https://ads.invalid/" + placementId + "/icon.png"); }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("https://ads.invalid/" + placementId + "/image.png"));
    }

    public View getVideoView(Context context) { return null; }

    public void registerView(Context context, ViewGroup container, ViewGroup adView, List<View> interactionViews,
            List<View> clickViews, FrameLayout.LayoutParams logoParams, FeedAdInteractionListener listener,
            FeedAdVideoListener videoListener) {
        if (destroyed || container == null) {
            listener.onAdError(this, new MMAdError(-2, "ad view not available"));
            return;
        }
        for (List<View> views : java.util.Arrays.asList(interactionViews, clickViews)) {
            if (views == null) continue;
            for (View v : views) if (v != null) v.setOnClickListener(x -> listener.onAdClicked(this));
        }
        listener.onAdShown(this);
    }

    public void destroy() { destroyed = true; }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onProgressUpdate(long current, long total);

        void onVideoError(MMAdError error);
    }
}
