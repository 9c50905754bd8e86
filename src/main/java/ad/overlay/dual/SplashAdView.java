/*
 * Builds a full-screen splash ad on top of AdBaseView. updateViews inflates one of two layouts
 * depending on the configured orientation, fills the title, description, button and host app info
 * from adInfo, and registers the ids with an AdViewHost. Then setImageViewParams or
 * setMediaViewParams places the creative into ratioContainer, with logoLayout pinned bottom-right.
 * The fields contentView, skipText, ratioContainer, logoLayout and countdownTimer are assigned
 * only in updateViews, so it must run before the other methods use them. applyText starts a
 * 4-second countdown whose finish, like the skip text, calls destroy.
 */
package ad.overlay.dual;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.layout.RatioFrameLayout;
import com.widget.RippleButtonView;

import ad.common.text.codec.strings.StringDecoder;
import ad.common.text.codec.strings.StringDecoder2;
import app.config.remote.FeatureFlags;
import ad.overlay.core.util.image.callback.AppImageCallback;
import app.asset.loader.LogUtils;
import ad.overlay.dual.data.AdHost;
import ad.mediation.base.AdInfo;
import ad.overlay.dual.view.AdViews;
import ads.nativead.NativeAdView;
import ads.nativead.callback.AdBaseView;

/**
 * Splash variant of AdBaseView; the creative lives in ratioContainer and auto-closes when the
 * countdown ends.
 */
public class SplashAdView extends AdBaseView {

    public ViewGroup contentView;

    public TextView skipText;

    public RatioFrameLayout ratioContainer;

    public LinearLayout logoLayout;

    /**
     * Created in updateViews but only started from applyText; cancelled in destroy.
     */
    public CountDownTimer countdownTimer;

    public SplashAdView(Context context, NativeAdView adView) {
        super(context, adView);
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {

        Bitmap mainImage = bitmap;

        // With no bitmap, the failure is reported in one of two ways and loaded is cleared, so
        // nothing is added to ratioContainer.
        if (mainImage == null) {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},  5), StringDecoder.decode(new byte[]{},  58));
            // A callback id other than -1 means a caller is waiting, so it gets the callback;
            // otherwise a NO_IMAGE event is reported against the slot id.
            if (adData.getCallbackId() != -1) {
                adData.sendCallback(StringDecoder2.decode(new byte[]{},  126), "");
            } else {
                AdInfo.reportEvent(adData.getParam(StringDecoder2.decode(new byte[]{},  78)), AdInfo.NativeAdData.NO_IMAGE, adData.getSlotId());
            }
            loaded = false;
            return;
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(mainImage);
        imageView.setId(R.id.t43);

        // 获取图片宽高 (这里也是原图尺寸)
        int imgWidth = mainImage.getWidth();
        int imgHeight = mainImage.getHeight();

        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerParams.gravity = Gravity.CENTER;

        float threshold = 150;
        // Small images keep their pixel size instead of being stretched; for example, 120x300
        // fails the 150 check on width, so the params become 120x300 and are centered rather than
        // MATCH_PARENT.
        if (imgWidth < threshold || imgHeight < threshold) {
            centerParams.width = imgWidth;
            centerParams.height = imgHeight;
        }
            // Only landscape images change the ratio; 1200x600 gives 1f*1200/600 = 2.0, while
            // portrait or square images keep the container's existing ratio.
            if (imgWidth > imgHeight) {
                ratioContainer.setRatio(1f * imgWidth / imgHeight);
            }
        ratioContainer.addView(imageView, centerParams);

        // 2. 添加角标 Logo (右下角)
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 右下角

        // Added after the image, so the logo strip draws on top of it in the bottom-right corner.
        ratioContainer.addView(logoLayout, logoParams);

        addAdLabels(logoLayout);

    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mediaParams.gravity = Gravity.CENTER;

        // Fixed 4:3 ratio (1.3333334 ≈ 4/3) for video or media content, whatever the media's own
        // size.
        float ratio = 1.3333334F;
        ratioContainer.setRatio(ratio);

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},  12), StringDecoder.decode(new byte[]{},  174) + ratio);

        // 设置 RatioFrameLayout 背景
        setupRatioBackground(ratioContainer, null);

        // 将 mediaView 放入 RatioFrameLayout
        ratioContainer.addView(mediaView, mediaParams);

        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 右下角

        ratioContainer.addView(logoLayout, logoParams);

        addAdLabels(logoLayout);


    }

    /**
     * Stacks a background view from createRippleView plus the hi9 overlay into the container, in
     * that order so the overlay covers the background. With a bitmap it is used directly. With
     * null, the layers are added only when getImageUrl is non-empty, and the image is filled in
     * later by loadImage. With an empty URL nothing is added.
     */
    public final void setupRatioBackground(RatioFrameLayout ratioContainer, Bitmap bitmap) {
        if (bitmap != null) {
            // 使用传入的图片作为背景

            // 1. 添加背景图层
            ImageView bgImageView = createRippleView(getContext(), bitmap);
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ratioContainer.addView(bgImageView, bgParams);

            // 2. 添加蒙层
            ImageView gradientView = new ImageView(getContext());
            gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
            gradientView.setImageResource(R.drawable.hi9);
            FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ratioContainer.addView(gradientView, gradientParams);

        } else {
            String coverUrl = getImageUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageView bgImageView = createRippleView(getContext(), null);
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ratioContainer.addView(bgImageView, bgParams);

                // 添加蒙层
                ImageView gradientView = new ImageView(getContext());
                gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                gradientView.setImageResource(R.drawable.hi9);
                FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ratioContainer.addView(gradientView, gradientParams);

                // 异步加载封面图后设置到背景图层
                loadImage(coverUrl, new AppImageCallback() {

                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        // The load finishes asynchronously; if adData is null by then, the result
                        // is dropped and the background stays empty.
                        if (adDataOf(SplashAdView.this) == null) {
                            LogUtils.logDebug(StringDecoder.decode(new byte[]{},  217), StringDecoder2.decode(new byte[]{},  0));
                            return;
                        }

                        if (bitmap == null) {
                            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},  252),StringDecoder2.decode(new byte[]{},  15));
                            return;
                        }

                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},  161), StringDecoder2.decode(new byte[]{},  16));
                        bgImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(String url, String errorInfo) {
                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},  200), StringDecoder2.decode(new byte[]{},  150) + errorInfo);
                    }
                });

            }
        }

        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{},  114), StringDecoder2.decode(new byte[]{},  159));
    }

    @Override
    public String getAdType() {
        // Returns a fixed type string for this view kind.
        return StringDecoder.decode(new byte[]{},  31);
    }

    @Override
    public void applyText(AdHost adHost, String tips) {
        super.applyText(adHost, tips);

        // The timer exists only after updateViews; if it is null, no countdown runs and the ad
        // never auto-closes.
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    private void setListener(RippleButtonView buttonView) {
        // 全局点击：拦截点击，不做处理
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳过
                destroy();
            }
        });

        // 下载按钮点击
        setDownloadListener(buttonView.getButtonView());

    }

    @Override
    public void destroy() {
        // Cancel before super.destroy so no further onTick or onFinish callbacks touch the
        // torn-down view; onFinish calling destroy just cancels an already finished timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        super.destroy();
    }


    // 初始化图标、版本号、应用名称
    public final void fillAppInfo() {

        TextView name = contentView.findViewById(R.id.t6k);
        TextView desc = contentView.findViewById(R.id.b2d);
        ImageView icon = contentView.findViewById(R.id.lzf);

        try {

            PackageManager pm = getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);

            // 应用名称
            name.setText(pm.getApplicationLabel(packageInfo.applicationInfo));

            // 版本号
            desc.setText(packageInfo.versionName);

            // 图标
            icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void updateViews() {
        // Orientation 0 selects layout w2t; any other value selects do9, and the same split sets
        // ratioContainer's screen orientation below.
        int orientation = FeatureFlags.getConfig().getOrientation();
        if (orientation == 0) {
            contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.w2t, null);
        } else {
            contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.do9, null);
        }

        TextView title = contentView.findViewById(R.id.title_text);
        skipText = contentView.findViewById(R.id.ms1);
        ratioContainer = contentView.findViewById(R.id.bil);

        TextView desc = contentView.findViewById(R.id.t__);
        RippleButtonView buttonView = contentView.findViewById(R.id.jmo);
        // The button's inner view is given id yah so that setActionId(R.id.yah) on the host refers
        // to it.
        buttonView.getButtonView().setId(R.id.yah);

        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.hu5);

        AdViews.AdViewHost adViewHost = new AdViews.AdViewHost(contentView);
        adViewHost.setActionId(R.id.yah);
        adViewHost.setTitleId(R.id.title_text);
        adViewHost.addClickableId(R.id.t__);
        adViewHost.setMediaId(R.id.bil);
        // logoLayout gets id hu5 above, so it is registered here as the button container even
        // though it is only attached later, in the image or media methods.
        adViewHost.setButtonContainerId(R.id.hu5);
        viewHost = adViewHost;

        if (orientation == 0) {
            ratioContainer.setScreenOrientation(0);
        } else {
            ratioContainer.setScreenOrientation(1);
        }

        // 倒计时结束后自动关闭
        countdownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long duration) {
                // Integer seconds, shown plus one; for example, 3950 ms gives 3 and displays 4,
                // and 950 ms gives 0 and displays 1. Since remaining time stays under 4000, the
                // second < 4 check always passes.
                long second = duration / 1000;
                if (getSkipText(SplashAdView.this) != null && second < 4) {
                    getSkipText(SplashAdView.this).setVisibility(View.VISIBLE);
                    getSkipText(SplashAdView.this).setText(StringDecoder.decode(new byte[]{}, 227) + (second + 1) + StringDecoder2.decode(new byte[]{}, 171));
                }
            }

            @Override
            public void onFinish() {
                destroy();
            }
        };

        View adContainer = contentView.findViewById(R.id.d8e);
        adContainer.setBackgroundColor(Color.WHITE);
        adContainer.setPadding(0, 0, 0, 0);

        // The cast requires adContainer's parent in both layouts to be a FrameLayout; otherwise
        // this throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        adContainer.setLayoutParams(lp);

        childViews.add(adContainer);


        // Without adInfo, setup stops here: no text, listeners or app info, and contentView is
        // never added to this view.
        if (adInfo == null) return;

        //设置按钮颜色
        if (buttonView != null) {
            buttonView.setButtonColor(Color.parseColor(StringDecoder2.decode(new byte[]{},  197)));
            buttonView.setRipplesColor(Color.parseColor(StringDecoder.decode(new byte[]{},  236)));
        }

        String description = "";
        String titleText = StringDecoder2.decode(new byte[]{},  131);
        String tips = StringDecoder2.decode(new byte[]{},  142);

        // Each ad field replaces its preset only when non-empty, so blank values keep the
        // defaults.
        if (!TextUtils.isEmpty(adInfo.getDescription())) {
            description = adInfo.getDescription();
        }

        if (!TextUtils.isEmpty(adInfo.getTitle())) {
            titleText = adInfo.getTitle();
        }

        if (!TextUtils.isEmpty(adInfo.getCallToAction())) {
            tips = adInfo.getCallToAction();
        }

        // 标题
        if (title != null && !TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        // 描述，为空时用标题代替
        if (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(titleText)) {
            String descText = TextUtils.isEmpty(description) ? titleText : description;
            desc.setVisibility(View.VISIBLE);
            desc.setText(descText);
        }

        childViews.add(ratioContainer);
        childViews.add(buttonView);

        buttonView.getButtonView().setText(tips);
        fillAppInfo();
        // Listeners are attached after the buttonView text is set; setListener needs skipText,
        // which was assigned above.
        setListener(buttonView);

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{},  103), StringDecoder2.decode(new byte[]{},  222));
        FrameLayout.LayoutParams centerParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // contentView is added last, after all children are configured.
        addView(contentView, centerParams1);

    }

    @Override
    public boolean isLoaded() {
        // Forces this view to fill its parent and centers it, then reports loaded as true
        // unconditionally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        setLayoutParams(params); // 确保广告View填满整个区域

        return true;
    }


    /**
     * Static accessor used by the anonymous image callback to read adData.
     */
    public static AdInfo adDataOf(SplashAdView adView) {
        return adView.adData;
    }

    /**
     * Static accessor used by the countdown callbacks; it can return null before updateViews or if
     * the layout lacks ms1.
     */
    public static TextView getSkipText(SplashAdView adView) {
        return adView.skipText;
    }
}
