/*
 * Builds the on-screen view for one native ad by picking its visual in a fixed order: a ready
 * media view first, then an icon, then a bitmap fetched from the first usable image URL. Once a
 * visual is set, the `loaded` flag is raised. After a fetched bitmap arrives, the view is attached
 * to the host supplied by `viewHostProvider` and `loadAd` runs. `loadAd` resets the shared
 * `adSlot` and starts loading through either the given `AdInfo` or `AdPoolManager`. Failures at
 * each step are reported through `adSlot` rather than thrown.
 */
package ads.nativead.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ex.wtdr.mi.R;

import java.util.List;

import app.protect.text.codec.impl.SecondaryStringDecoder;
import app.protect.text.codec.impl.StringDecoder;
import ad.mediation.base.AdInfo;
import app.sdk.ad.core.AdPoolManager;
import app.sdk.ad.core.AdSlot;
import app.sdk.ad.nativead.NativeAdConfig;
import ads.nativead.NativeAdData;
import app.sdk.ad.nativead.ViewHost;
import app.core.messaging.toast.DensityUtil;
import app.sdk.common.util.image.ImageCache;
import app.asset.loader.LogUtils;

/**
 * 广告的基础类
 */
public abstract class AdBaseView extends AbstractNativeAdView {



    /**
     * Chains down to the four-argument constructor with no attributes and a zero style attribute.
     */
    public AdBaseView(@NonNull Context context, NativeAdConfig nativeAdData) {
        this(context, null, nativeAdData);
    }

    /**
     * 获取图片URL
     */
    public String getImageUrl() {
        // Returns null when no ad data is bound, so callers must handle a missing URL.
        NativeAdData adData = this.nativeAd;
        if (adData == null) {
            return null;
        }
        List<String> imageUrls = adData.getImageUrls();
        if(imageUrls != null && imageUrls.size() > 0){
            // Takes the first non-empty entry, so ["", "b"] yields "b"; an empty or all-empty list
            // falls back to the default URL.
            for (String imageUrl:imageUrls) {
                if(!TextUtils.isEmpty(imageUrl)){
                    return imageUrl;
                }
            }
        }
        return nativeAd.getDefaultImageUrl();
    }

    /**
     * 设置图片
     */
    @Override
    public void setAdResources(AdInfo adData) {
        //媒体视图
        View mediaView = this.nativeAd.getMediaView();
        // The media view takes priority over both the icon and the image URL.
        if (mediaView != null) {
            // 从原父布局中移除
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // A View can have only one parent, so it is detached first; adding it elsewhere while
            // still attached would throw.
            loaded = true;
            setMediaViewParams(mediaView); //控制媒体视图
        } else {
            String imageUrl = getImageUrl();
            //图标视图
            if (this.nativeAd.getIcon() != null) {
                // The icon and media branches set `loaded` but do not call `loadAd` here; only the
                // fetched-bitmap branch does.
                loaded = true;
                setImageViewParams(this.nativeAd.getIcon());  //设置图标视图
            } else {
                if (TextUtils.isEmpty(imageUrl)) {
                    // With no URL, the failure goes to `reportError` when the slot holds an error
                    // code other than -1, otherwise a failure event is sent; `loaded` stays false.
                    if (adSlot.getErrorCode() != -1) {
                        adSlot.reportError(StringDecoder.decode(new byte[]{},45), SecondaryStringDecoder.decode(new byte[]{},89), "", "");
                    } else {
                        AdSlot.reportEvent(
                                adSlot.getStatus(StringDecoder.decode(new byte[]{},2)), AdSlot.EventType.EVENT_FAIL, adSlot.getUrl()
                        );
                    }
                    return;
                }
                loadImage(imageUrl, new ImageCache.Callback() {
                    @Override
                    public void onLoaded(String key, Bitmap bitmap) {
                        // The callback may run after the slot is gone, so it only logs and stops.
                        if (adSlot == null) {
                            LogUtils.logDebug(SecondaryStringDecoder.decode(new byte[]{},204), SecondaryStringDecoder.decode(new byte[]{},15));
                            return;
                        }
                        if (bitmap == null) {  //值为空
                            adSlot.reportError(StringDecoder.decode(new byte[]{},22), SecondaryStringDecoder.decode(new byte[]{},37), "", "");
                            return;
                        }
                        // A recycled bitmap cannot be drawn, so it is reported like a missing one.
                        if (bitmap.isRecycled()) {
                            adSlot.reportError(SecondaryStringDecoder.decode(new byte[]{},125), SecondaryStringDecoder.decode(new byte[]{},231), "", "");
                            return;
                        }
                        // The bitmap is stored on the ad data before display, so later readers of
                        // the ad see the same image.
                        nativeAd.setBitmap(bitmap);
                        loaded = true;
                        AdBaseView.this.setImageViewParams(bitmap);
                        // The view is attached to its host before loading, so the ad loads into a
                        // placed view.
                        if (AdBaseView.this.viewHostProvider != null) {
                            setAdListener(AdBaseView.this.viewHostProvider.getViewHost());
                        }
                        loadAd(adData, getAdType());
                    }

                    @Override
                    public void onFailed(String key, String failInfo) {
                        if (adSlot == null) {
                            LogUtils.logDebug(SecondaryStringDecoder.decode(new byte[]{},143), StringDecoder.decode(new byte[]{},18));
                            return;
                        }
                        // Uses the same error-or-event choice as the empty-URL case, passing the
                        // cache's failure text along.
                        if (adSlot.getErrorCode() != -1) {
                            adSlot.reportError(SecondaryStringDecoder.decode(new byte[]{},188), failInfo, "", "");
                        } else {
                            AdSlot.reportEvent(adSlot.getStatus(SecondaryStringDecoder.decode(new byte[]{},201)), AdSlot.EventType.EVENT_FAIL, adSlot.getUrl());
                        }
                    }
                });
            }
        }
    }

    public void setDownloadListener(TextView adText) {
        // Registers a listener that overrides nothing, then routes taps on the given text view to
        // this view's `onClick`.
        nativeAd.setViewListener(new NativeAdData.AdViewListener() {
        });
        adText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBaseView.this.onClick();
            }
        });
    }


    /**
     * 添加广告来源文字和广告标识图片
     */
    public void addAdLabels(LinearLayout adLabelsView) {
        // With no ad data bound, nothing is added.
        if(null == nativeAd)
            return;

        if (!TextUtils.isEmpty(nativeAd.getSource())) {

            // The source label is added only when the ad names a source.
            TextView adLableView = new TextView(getContext());
            adLableView.setId(R.id.tv_source);
            adLableView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},202)));
            adLableView.setText(nativeAd.getSource());
            adLableView.setPadding(DensityUtil.dp2px(getContext(), 5), 0, DensityUtil.dp2px(getContext(), 5), 0);
            adLableView.setGravity(Gravity.CENTER);
            adLableView.setTextColor(Color.WHITE);
            adLableView.setTextSize(10);
            adLableView.setText(nativeAd.getSource());

            LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adLabelsView.addView(adLableView, labelLayout);
        }

        // Width is computed in pixels from a 15dp base, then scaled by the logo's aspect ratio.
        // For example, a 60x20 logo gives 15dp * 60 / 20 = 45dp worth of pixels. The
        // multiplication comes first, so integer division does not truncate the ratio to 3 before
        // scaling.
        int width = DensityUtil.dp2px(getContext(), 15);
        ImageView adLogoView = new ImageView(getContext());
        if(nativeAd.getLogo() != null){
            int height  = nativeAd.getLogo().getHeight();
            int widthTmp = nativeAd.getLogo().getWidth();
            // 按图片宽高比缩放宽度
            width = width * widthTmp / height;
            adLogoView.setImageBitmap(nativeAd.getLogo());
        }else{
            // Without a logo bitmap, the bundled drawable is used at a fixed 30dp width.
            width = DensityUtil.dp2px(getContext(), 30);
            adLogoView.setImageResource(R.drawable.hyt);
        }
        adLogoView.setId(R.id.qix);
        //高度都固定为15
        LinearLayout.LayoutParams labelImgLayout = new LinearLayout.LayoutParams(width, DensityUtil.dp2px(getContext(), 15));
        labelImgLayout.leftMargin = DensityUtil.dp2px(getContext(), 10);
        adLabelsView.addView(adLogoView, labelImgLayout);
    }

    /**
     * A negative configured timeout, such as -1, is replaced by 1000.
     */
    public int getAdTimeout(AdSlot adData) {
        int bannerTimeout = adData.getTimeout(StringDecoder.decode(new byte[]{},14));
        if (bannerTimeout < 0) {
            bannerTimeout = 1000;
        }
        return bannerTimeout;
    }

    @Override
    public void setAdListener(ViewHost viewHost) {
        // The two steps sit in separate try blocks, so a failed layout-params step, for example a
        // host whose params are not FrameLayout params, still lets `addToParent` run.
        try {
            nativeAd.setLayoutParams(viewHost, timeout, (FrameLayout.LayoutParams) viewHost.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder.decode(new byte[]{},206), StringDecoder.decode(new byte[]{},31), e);
        }
        try {
            nativeAd.addToParent((ViewGroup) viewHost.getView(), timeout, viewHost.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(StringDecoder.decode(new byte[]{},196), SecondaryStringDecoder.decode(new byte[]{},159), e);
        }
    }


    /**
     * 刷新广告；
     */
    @Override
    public void refreshAd(AdInfo adData) {
        // Refreshing is a no-op until some visual has been set.
        if (loaded) {
            if (viewHostProvider != null) {
                setAdListener(viewHostProvider.getViewHost());
            }
            loadAd(adData, getAdType());
        }
    }

    /**
     * 创建ImageView图标
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        // With no bitmap, a solid background color stands in as a placeholder.
        ImageView adIcon = new ImageView(context);
        adIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adIcon.setTag(SecondaryStringDecoder.decode(new byte[]{},104));
        if (bitmap != null) {
            adIcon.setImageBitmap(bitmap);
        } else {
            adIcon.setBackgroundColor(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{},16)));
        }
        return adIcon;
    }

    /**
     * 显示广告；
     */
    @Override
    public void loadAd(AdInfo adData, String adType) {
        // The slot is cleared and refreshed before each load. Then, if it holds an error code
        // other than -1, it is updated unless its status matches a fixed value; otherwise a
        // neutral event is reported.
        if (adSlot != null) {
            adSlot.clear();
            adSlot.refresh(); //刷新
            if (adSlot.getErrorCode() != -1) {
                if (!StringDecoder.decode(new byte[]{},88).equalsIgnoreCase(adSlot.getStatus(SecondaryStringDecoder.decode(new byte[]{},46)))) {
                    adSlot.update();
                }
            } else {
                AdSlot.reportEvent(
                        adSlot.getStatus(SecondaryStringDecoder.decode(new byte[]{},83)), AdSlot.EventType.EVENT_NONE, adSlot.getUrl()
                );
            }
        }
        try {
            // A null `AdInfo`, as passed from the constructor path, routes loading through the
            // shared pool manager.
            if (adData == null) {  //通过广告管理器加载
                AdPoolManager.getInstance().loadAd(this, adType);
            } else {
                adData.load(this, adType);
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(SecondaryStringDecoder.decode(new byte[]{},216), StringDecoder.decode(new byte[]{},105), e);
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(String url, ImageCache.Callback callback) {

        // Loading goes through the default cache; the result arrives through the callback, not as
        // a return value.
        ImageCache.getDefault().loadBitmap(getContext(), url, callback);
    }


    public AdBaseView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdConfig nativeAdData) {
        this(context, attrs, 0, nativeAdData);
    }

    public AdBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdConfig nativeAdData) {
        // If the ad is already loaded when the superclass finishes, resources are set right away
        // with no `AdInfo`, so any later `loadAd` from here uses the pool manager.
        super(context, attrs, defStyleAttr, nativeAdData);
        if (isLoaded()) {
            setAdResources(null);
        }
    }

}
