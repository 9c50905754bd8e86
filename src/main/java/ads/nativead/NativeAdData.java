/*
 * Holds a native ad's texts, images and media view, and draws the ad through one of two renderers
 * that a subclass supplies. The getters return the same few fields under several names: body as
 * description, call to action as action or button text, icon as logo, bitmap as image bitmap.
 * Drawing has two paths. setLayoutParams turns a host into a ViewHostProvider and gives the
 * renderer the host's bound part views plus the host view as click targets. addToParent gives the
 * group renderer only the container. Either call does nothing while its renderer is null.
 */
package ads.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.base.AdInfo;
import app.core.ad.nativead.FeedRenderers;
import app.sdk.ad.nativead.NativeAdConfig;
import app.sdk.ad.nativead.ViewHost;

/**
 * The content of a native ad (texts, images, media view) and the renderers through which the ad
 * network draws it into a view.
 */
public class NativeAdData implements NativeAdConfig, ad.overlay.dual.render.RenderHost, app.sdk.ads.nativead.NativeAdView {
    /** Told when the user acts on the ad's button. */
    public interface AdViewListener {
    }

    /** Told of the ad's video. */
    public interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoAdError(int code, String message);
    }

    /**
     * Fixed at construction and returned unchanged by getAdInfo; it may be null.
     */
    protected final AdInfo adInfo;
    protected String title;
    protected String body;
    protected String callToAction;
    protected String iconUrl;
    protected String source;
    protected String videoUrl;
    protected Bitmap icon;
    protected Bitmap bitmap;
    protected View mediaView;
    /**
     * Final and created empty, so getImageUrls never returns null; callers get this live list,
     * which NativeAdView appends to.
     */
    protected final List<String> imageUrls = new ArrayList<>();
    /**
     * Null until a subclass sets it; while null, setLayoutParams does nothing.
     */
    protected FeedRenderers.FeedRenderer renderer;
    /**
     * Null until a subclass sets it; while null, addToParent does nothing.
     */
    protected FeedRenderers.FeedGroupRenderer groupRenderer;
    protected AdViewListener viewListener;
    protected VideoListener listener;

    public NativeAdData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return body;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getActionText() {
        return callToAction;
    }

    public String getButtonText() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSource() {
        return source;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Returns the icon URL, as there is no separate default image field.
     */
    public String getDefaultImageUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getLogo() {
        return icon;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Writes the same field as setBitmap, so the value comes back from getBitmap and
     * getImageBitmap, not from getIcon.
     */
    public void setIconBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setViewListener(AdViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public VideoListener getListener() {
        return listener;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /** Has the network draw the ad into the view of the host. */
    public void setLayoutParams(ViewHost viewHost, int timeout, FrameLayout.LayoutParams params) {
        if (renderer != null) {
            // A host that already is a ViewHostProvider is reused, so its bound ids count; a fresh
            // provider over the host's view has no ids bound and contributes no part views.
            ViewHostProvider host = viewHost instanceof ViewHostProvider ? (ViewHostProvider) viewHost : new ViewHostProvider(viewHost.getView());
            List<View> clickViews = host.getBoundViews();
            // getBoundViews builds a new list on each call, so this add leaves the provider
            // untouched; with two bound parts found, the renderer gets three click views.
            clickViews.add(viewHost.getView());
            renderer.render(host, clickViews, params);
        }
    }

    /** Has the network draw the ad into a container. */
    public void addToParent(ViewGroup parent, int timeout, ViewGroup.LayoutParams params) {
        if (groupRenderer != null) {
            List<View> clickViews = new ArrayList<>();
            // Only the container takes clicks; layout params that are not FrameLayout params reach
            // the renderer as null.
            clickViews.add(parent);
            groupRenderer.render(parent, clickViews, params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null);
        }
    }
}
