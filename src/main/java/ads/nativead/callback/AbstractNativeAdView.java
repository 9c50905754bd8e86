package ads.nativead.callback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ad.core.nativead.model.MediationAd;
import ad.mediation.base.AdInfo;
import ads.core.mediation.base.AdHost;
import ads.nativead.NativeAdData;
import ads.nativead.ViewHostProvider;
import app.asset.loader.AssetFileUtils;
import app.cache.image.BitmapCache;
import app.sdk.ad.core.AdSlot;
import app.sdk.ad.nativead.NativeAdConfig;
import app.sdk.ad.nativead.ViewHost;

/**
 * A native ad view: a frame that builds its parts from the ad's content, is bound to a host (the
 * activity it shows in), reports clicks and its close to the ad's record, and is torn down once.
 * The five views name their steps differently; each step is offered here under every name, and the
 * view overrides the one it knows.
 */
public abstract class AbstractNativeAdView extends FrameLayout implements AdViewListener {
    /** Reads a text file of the app's assets. */
    public class AssetLoader {
        public String loadString(String name) {
            return AssetFileUtils.readAsset(name, getContext());
        }
    }

    public NativeAdData nativeAd;
    public NativeAdData nativeAdView;
    public AdInfo adInfo;
    public AdInfo adData;
    public AdSlot adSlot;
    public boolean loaded;
    public int timeout;
    public Bitmap bitmap;
    public boolean bindDeferred;
    public AnimatorSet animatorSet;
    public Animator currentAnimator;
    public final AssetLoader assetLoader = new AssetLoader();

    // the binder of the view's parts, under the names the views give it
    public ViewHostProvider viewHostProvider;
    public ViewHostProvider viewHost;
    public ViewHostProvider.AdHost host;
    public ViewHostProvider.Builder builder;

    // the views that take the ad's clicks, one list under the names the views give it
    public final List<View> childViews = new ArrayList<>();
    public final List<View> clickableViews = childViews;
    public final List<View> clickViews = childViews;
    public final List<View> enqueueAll = childViews;

    private OnCloseListener closeListener;
    private boolean destroyed;

    public AbstractNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, NativeAdConfig config) {
        super(context, attrs, defStyleAttr);
        nativeAd = (NativeAdData) config;
        nativeAdView = nativeAd;
        adInfo = nativeAd == null ? null : nativeAd.getAdInfo();
        adData = adInfo;
        adSlot = adInfo;
        updateViews();
        initView();
        setup();
        viewHostProvider = viewHost != null ? viewHost : host != null ? host : builder;
        if (viewHostProvider != null) {
            viewHostProvider.setAdInfo(adInfo);
        }
    }

    // building the parts
    public void updateViews() {
    }

    public void initView() {
    }

    public void setup() {
    }

    // sizing: true when the ad can be shown at once
    public boolean isLoaded() {
        return applyLayout() && prepare() && adjustLines();
    }

    public boolean applyLayout() {
        return true;
    }

    public boolean prepare() {
        return true;
    }

    public boolean adjustLines() {
        return true;
    }

    // the type of the view
    public String getAdType() {
        String type = getTypeName();
        return type != null ? type : getLabel();
    }

    public String getTypeName() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    // the ad's content
    public abstract void setImageViewParams(Bitmap bitmap);

    public abstract void setMediaViewParams(View mediaView);

    public abstract void setAdResources(AdInfo adInfo);

    public abstract void setAdListener(ViewHost viewHost);

    public abstract void refreshAd(AdInfo adInfo);

    public abstract void loadAd(AdInfo adInfo, String adType);

    public abstract ImageView createImageView(Context context, Bitmap bitmap);

    public ImageView createRippleView(Context context, Bitmap bitmap) {
        return createImageView(context, bitmap);
    }

    public void loadImage(String url, BitmapCache.Callback callback) {
        BitmapCache.getDefault().load(getContext(), url, callback);
    }

    public void loadBitmap(String url, BitmapCache.Callback callback) {
        loadImage(url, callback);
    }

    /** How long the close button stays hidden, in ms. */
    public int getShowDelay(AdInfo info) {
        return info == null ? 0 : info.getIntParam("showDelay");
    }

    // binding to a host
    @Override
    public void bindAd(AdHost host) {
        bindAd(host instanceof MediationAd ? (MediationAd) host : null);
    }

    public void bindAd(MediationAd ad) {
        showAd(ad);
    }

    /** Shows the view in its host and has the ad drawn and counted. */
    public void showAd(MediationAd ad) {
        if (ad instanceof ads.platform.ad.core.AdHost && getParent() == null) {
            ((ads.platform.ad.core.AdHost) ad).attachView(this, getAdType());
        }
        applyText(ad instanceof ad.overlay.dual.data.AdHost ? (ad.overlay.dual.data.AdHost) ad : null, getAdType());
        bindAd(ad instanceof ad.sdk.view.model.AdHost ? (ad.sdk.view.model.AdHost) ad : null, getAdType());
        bindText(ad, getAdType());
        refreshAd(adInfo);
    }

    public void loadAdInfo(AdInfo info) {
        refreshAd(info);
    }

    public void applyText(ad.overlay.dual.data.AdHost host, String text) {
    }

    public void bindAd(ad.sdk.view.model.AdHost host, String type) {
    }

    public void bindText(MediationAd ad, String text) {
    }

    // clicks
    @Override
    public void onClick() {
        if (adInfo != null) {
            adInfo.onClicked();
        }
    }

    public void onAdClick() {
        onClick();
    }

    // tearing down, once
    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        recycle();
        closeAd();
        destroyAd(0);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (adInfo != null) {
            adInfo.closeAd();
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void closeAd() {
        destroy();
    }

    public void recycle() {
        destroy();
    }

    public void destroyAd(int delay) {
        destroy();
    }
}
