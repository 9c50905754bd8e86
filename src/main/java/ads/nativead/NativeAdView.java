/*
 * Fills a native ad from outside: each setter writes one of NativeAdData's protected fields, and
 * setRenderer or setGroupRenderer enables the matching draw call there. It also carries an opaque
 * payload object that is stored and returned as is.
 */
package ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

import ad.mediation.base.AdInfo;
import app.core.ad.nativead.FeedRenderers;

/**
 * A native ad as the feed loader fills it from the network's answer.
 */
public class NativeAdView extends NativeAdData {
    private Object payload;

    public NativeAdView(Context context, AdInfo adInfo) {
        super(adInfo);
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    /**
     * The advertiser is kept as the source that getSource returns.
     */
    public void setAdvertiser(String advertiser) {
        this.source = advertiser;
    }

    /**
     * Appends, so repeated calls accumulate URLs, duplicates included; a null list throws
     * NullPointerException.
     */
    public void addImageUrls(List<String> urls) {
        imageUrls.addAll(urls);
    }

    public List<String> getImages() {
        return imageUrls;
    }

    public void setMediaView(View view) {
        this.mediaView = view;
    }

    public View getVideoView() {
        return mediaView;
    }

    /**
     * Once set, setLayoutParams in NativeAdData draws through this renderer.
     */
    public void setRenderer(FeedRenderers.FeedRenderer renderer) {
        this.renderer = renderer;
    }

    public void setGroupRenderer(FeedRenderers.FeedGroupRenderer renderer) {
        this.groupRenderer = renderer;
    }
}
