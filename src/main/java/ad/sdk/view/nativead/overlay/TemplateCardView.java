/*
 * Renders a native ad card from one of several inflated layouts chosen by the ad's template id,
 * then fills in text, media, close button and call-to-action, and sizes the media for the screen
 * orientation. updateViews drives the work in a fixed order: resolveLayout inflates contentView
 * and sets layoutType, views are looked up and bound, initListeners and setupCloseButton run,
 * setupOrientation measures the screen, and only then is contentView attached, the close layout
 * revealed and an animation started. setImageViewParams and setMediaViewParams fill mediaView and
 * need the mediaView, buttonContainer and orientation that updateViews sets up. layoutType,
 * orientation, the screen size and mediaView are state shared by all these steps, and templates 9
 * to 17 are treated as one family with 10dp of extra side padding.
 */
package ad.sdk.view.nativead.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ex.wtdr.mi.R;
import com.ripplebutton.RippleButton;
import com.ratiolayout.RatioFrameLayout;

import java.util.List;

import ads.nativead.NativeAdView;
import ads.nativead.ViewHostProvider;
import ads.nativead.callback.AdBaseView;
import ad.sdk.view.model.AdHost;
import ad.mediation.base.AdInfo;
import app.cache.image.BitmapCache;
import app.core.messaging.toast.DensityUtil;
import app.asset.loader.LogUtils;
import app.asset.loader.SystemBarUtil;
import ad.res.strings.codec.decoder.StringDecoder;
import ad.res.strings.codec.decoder.StringDecoder2;

public class TemplateCardView extends AdBaseView {
    /**
     * Layout resource picked by resolveLayout; several template ids share one layout.
     */
    public int layoutResId;
    /**
     * View with id d8e. In landscape its width is set to the media width plus its paddings,
     * template 15 animates it in, and it is always in clickViews.
     */
    public View badgeView;
    /**
     * Counts pre-draw passes of the landscape sizing listener so that it can remove itself after
     * its third run.
     */
    public int preDrawCount;
    /**
     * Top offset in pixels read from the ad extras in prepare. It is applied only when it is
     * positive and the card has exactly one child.
     */
    public int topMargin;
    /**
     * Template id from adData, or 3 when the id is not mapped. Almost every size, text and
     * animation branch below depends on it.
     */
    public int layoutType;
    public View contentView;
    public TextView titleView;
    public View closeIcon;
    public FrameLayout closeLayout;
    public RatioFrameLayout mediaView;
    public TextView descView;
    public TextView actionButton;
    public LinearLayout buttonContainer;
    /**
     * LinearLayout.HORIZONTAL when the display is wider than tall, otherwise VERTICAL. Set by
     * setupOrientation and read by loadMedia and updateViews.
     */
    public int orientation;
    /**
     * Display size in pixels captured by setupOrientation. screenHeight is also the starting value
     * of the template 15 entrance animation.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Consulted when the close icon is tapped. A result of 1 destroys the ad, and any other result
     * or a null listener routes to onAdClick.
     */
    public ChildViewCloseListener childViewCloseListener;

    /**
     * Must run before any lookups in contentView, since it inflates that view. Ids 16, 17, 18 and
     * any id not listed fall to the default branch.
     */
    public final void resolveLayout() {
        // The id is stored as layoutType before branching, so the default branch can overwrite it
        // with 3 and later code sees the fallback template.
        switch (layoutType = adData.getTemplateId()) {
            case 1:
                layoutResId = R.layout.s99;
                break;
            case 2:
                layoutResId = R.layout.x8g;
                break;
            case 3:
                layoutResId = R.layout.g7a;
                break;
            case 4:
                layoutResId = R.layout.alq;
                break;
            case 5:
                layoutResId = R.layout.cgj;
                break;
            case 6:
                layoutResId = R.layout.o2j;
                break;
            case 7:
                layoutResId = R.layout.u7z;
                break;
            case 8:
                layoutResId = R.layout.xyv;
                break;

            case 11:
            case 12:
                layoutResId = R.layout.dwg;
                break;

            case 13:
            case 14:
                layoutResId = R.layout.xua;
                break;

            case 9:
            case 10:
                layoutResId = R.layout.o16;
                break;
            case 15:
                layoutResId = R.layout.sgn;
                break;

            case 19:
                layoutResId = R.layout.g7a;
                break;
            case 24:
                layoutResId = R.layout.dwg;
                break;
            case 20:
                layoutResId = R.layout.g7a;
                break;
            case 25:
                layoutResId = R.layout.dwg;
                break;
            case 21:
                layoutResId = R.layout.g7a;
                break;
            case 22:
                layoutResId = R.layout.g7a;
                break;
            case 26:
                layoutResId = R.layout.dwg;
                break;

            case 23:
                layoutResId = R.layout.g7a;
                break;


            default:
                // An unmapped id is reported through adData.reportError and then rendered as
                // template 3 with that template's layout.
                adData.reportError(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 139));
                layoutType = 3;
                layoutResId = R.layout.g7a;
                break;
        }

        // Inflated with no parent, so the root's XML layout params are dropped; updateViews
        // attaches contentView later with its own params.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        // A background colour is set only when the network matches neither of the two names
        // compared case-insensitively.
        if (!(adData.getNetwork().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 133))) &&
                !adData.getNetwork().equalsIgnoreCase(StringDecoder2.decodeText(new byte[]{}, 188))) {
            setBackgroundColor(Color.parseColor(StringDecoder2.decodeText(new byte[]{}, 73)));
        }
    }

    public TemplateCardView(@NonNull Context context, @NonNull NativeAdView container) {
        super(context, container);
    }


    /**
     * Puts the bitmap into a centered, FIT_CENTER ImageView over mediaView, lets the image fix
     * mediaView's ratio for most templates, then overlays the label container.
     */
    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.t43);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FrameLayout.LayoutParams imageViewCurrentLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageViewCurrentLayout.gravity = Gravity.CENTER;
        // Small square images keep their natural pixel size instead of filling the frame. For
        // example, 100x100 stays 100x100 and centered, while 200x200 fills the frame. Because
        // width equals height here, this reduces to width under 150.
        if ((width == height) && (width < 150f || height < 150f)) {
            imageViewCurrentLayout.width = width;
            imageViewCurrentLayout.height = height;
        }

        // Templates outside 9 to 17 take the bitmap's own ratio, for example 640x400 gives 1.6. A
        // ratio of exactly 0 arises only from a zero width, and then falls back to 1.6.
        if (layoutType < 9 || layoutType > 17) {
            float ratio = ((float) width) / height;
            if (ratio == 0.0) {
                mediaView.setRatio(1.6f);
            } else {
                mediaView.setRatio(ratio);


            }

        } else if (layoutType == 15) {

            int paddingTB = DensityUtil.dp2px(getContext(), 4);
            int paddingLR = DensityUtil.dp2px(getContext(), 2);

            imageView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            imageView.setBackgroundResource(R.drawable.nze);

        }

        LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 71), StringDecoder2.decodeText(new byte[]{}, 98) + layoutType + StringDecoder2.decodeText(new byte[]{}, 201) + mediaView.getRatio());

        // For every template except 15, an RGB_565 mutable copy is shared with nativeAdView as its
        // icon and passed to loadMedia. RGB_565 drops alpha and uses two bytes per pixel.
        // loadMedia adds its layers now, so they sit beneath the ImageView added next.
        if (layoutType != 15) {
            Bitmap rgbBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            nativeAdView.setIconBitmap(rgbBitmap);
            loadMedia(mediaView, rgbBitmap);
        }

        // Children added later draw on top in a FrameLayout, so the image covers the loadMedia
        // layers and the label container added after it covers the image.
        mediaView.addView(imageView, imageViewCurrentLayout);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // buttonContainer can have only one parent, so only one of the two media hooks may add it
        // per updateViews.
        mediaView.addView(buttonContainer, logoParams);

        addAdLabels(buttonContainer);
    }


    /**
     * Hosts a view supplied by the ad SDK at a fixed 1.6 ratio. The background layers from
     * loadMedia go underneath it and the label container goes on top.
     */
    @Override
    public void setMediaViewParams(View sdkMediaView) {
        FrameLayout.LayoutParams imageViewCurrentLayout
                = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewCurrentLayout.gravity = Gravity.CENTER;
        float ratio = 1.6f;
        mediaView.setRatio(ratio);
        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 34), StringDecoder.decode(new byte[]{}, 46) + ratio);


        // nativeAdView.getBitmap() may be null, in which case loadMedia falls back to loading the
        // ad's image URL asynchronously.
        loadMedia(mediaView, nativeAdView.getBitmap());
        mediaView.addView(sdkMediaView, imageViewCurrentLayout);


        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaView.addView(buttonContainer, logoParams);
        addAdLabels(buttonContainer);

        // Template 15 then pushes the media down and rebalances the surrounding layouts.
        if (layoutType == 15) {
            setDialog15TopLayoutParams(mediaView);

        }
    }

    /**
     * The casts assume the template 15 layout structure: mediaView inside a RelativeLayout, and
     * mp6 and b1m inside a LinearLayout. Any other layout would throw ClassCastException.
     */
    private void setDialog15TopLayoutParams(RatioFrameLayout mediaView) {
        RelativeLayout.LayoutParams mediaCurrentLayout = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        // Adds 44dp to whatever top margin the layout already gives mediaView.
        mediaCurrentLayout.topMargin = mediaCurrentLayout.topMargin + DensityUtil.dp2px(getContext(), 44);
        mediaView.setLayoutParams(mediaCurrentLayout);

        RelativeLayout mainLayout = (RelativeLayout) contentView.findViewById(R.id.mp6);
        // mp6 gives up its weight and wraps its content, while b1m below is set to match the
        // parent height.
        LinearLayout.LayoutParams mainLayoutLayoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mainLayoutLayoutParams.weight = 0f;
        mainLayout.setLayoutParams(mainLayoutLayoutParams);

        final RelativeLayout contentLayout = (RelativeLayout) contentView.findViewById(R.id.b1m);
        LinearLayout.LayoutParams contentLayoutLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentLayoutLayoutParams);

    }

    /**
     * Returns a fixed type name from StringDecoder2.
     */
    @Override
    public String getTypeName() {
        return StringDecoder2.decodeText(new byte[]{}, 223);
    }

    /**
     * Adds background layers to mediaView, each sized to fill it, which later-added content
     * covers. With a bitmap, the layers depend on orientation and template. With a null bitmap, a
     * placeholder and a shading overlay are added at once and filled from the ad's image URL. An
     * empty URL leaves only a background colour.
     */
    public final void loadMedia(final RatioFrameLayout mediaView, Bitmap bitmap) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (orientation == LinearLayout.VERTICAL) {
                float ratio;
                if (layoutType < 9 || layoutType > 17) {
                    ratio = width / height;
                    //图片比例小于5/3或尺寸过小时按5/3比例裁剪显示
                    if (ratio < 1.6666666F || width < 150f || height < 150f) {
                        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 182), StringDecoder2.decodeText(new byte[]{}, 61) + 1.6666666F);
                        // Example: an 800x600 image gives 1.33, below 5/3, so the frame becomes
                        // 5:3 with a center-cropped copy and a shading layer. A 1200x628 image
                        // gives 1.91 with both sides at least 150, so nothing is added here.
                        mediaView.setRatio(1.6666666F);
                        ImageView backgroundIcon = createImageView(getContext(), bitmap);
                        backgroundIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mediaView.addView(backgroundIcon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                        ImageView shading = new ImageView(getContext());
                        shading.setScaleType(ImageView.ScaleType.FIT_XY);
                        shading.setImageResource(R.drawable.hi9);
                        mediaView.addView(shading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                } else {/*模板9到17直接加载并增加蒙层*/
                    // createImageView decides the scale type here. The shading drawable always
                    // goes above the image.
                    mediaView.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                    ImageView shading = new ImageView(getContext());
                    shading.setScaleType(ImageView.ScaleType.FIT_XY);
                    shading.setImageResource(R.drawable.hi9);
                    mediaView.addView(shading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }

            } else {
                /*如果是横版，直接加载显示*/
                mediaView.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ImageView shading = new ImageView(getContext());
                shading.setScaleType(ImageView.ScaleType.FIT_XY);
                shading.setImageResource(R.drawable.hi9);
                mediaView.addView(shading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            // The placeholder and shading are added before the asynchronous load, so their order
            // under any later content is fixed whenever the bitmap arrives.
            String iconUrl = getImageUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final ImageView realIconView = createImageView(getContext(), null);
                mediaView.addView(realIconView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                ImageView shading = new ImageView(getContext());
                shading.setScaleType(ImageView.ScaleType.FIT_XY);
                shading.setImageResource(R.drawable.hi9);
                mediaView.addView(shading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                loadImage(iconUrl, new BitmapCache.Callback() {
                    @Override
                    public void onLoaded(String url, final Bitmap bitmap) {
                        // Returns without touching any view when adData is null.
                        if (adData == null) {
                            LogUtils.logDebug(StringDecoder2.decodeText(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 101));
                            return;
                        }
                        // A null bitmap is handled like a failed load: mediaView gets a plain
                        // background colour.
                        if (bitmap == null) {
                            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 3), StringDecoder2.decodeText(new byte[]{}, 119));
                            mediaView.setBackgroundColor(Color.parseColor(StringDecoder2.decodeText(new byte[]{}, 91)));
                        } else {
                            LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 133), StringDecoder.decode(new byte[]{}, 2));
                            // The loaded bitmap becomes the ad's icon in nativeAdView and fills
                            // the placeholder, which stays beneath the shading layer.
                            nativeAdView.setIconBitmap(bitmap);
                            realIconView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailed(String url, String e) {
                        if (adData == null) {
                            LogUtils.logDebug(StringDecoder2.decodeText(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 161));
                            return;
                        }
                        LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 241), StringDecoder2.decodeText(new byte[]{}, 255) + e);
                        mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 175)));
                    }

                });
            } else {
                // With neither a bitmap nor a URL, only a background colour is shown.
                mediaView.setBackgroundColor(Color.parseColor(StringDecoder2.decodeText(new byte[]{}, 38)));
            }
        }
        LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 76), StringDecoder.decode(new byte[]{}, 74));
    }


    /**
     * Returns the cached builder, or creates one on contentView with the same view ids updateViews
     * registers. updateViews always replaces the cached builder, so after it runs this returns
     * that instance.
     */
    public ViewHostProvider.Builder getBuilder() {
        if (builder != null) {
            return builder;
        }

        ViewHostProvider.Builder b = new ViewHostProvider.Builder(contentView);
        b.setMediaId(R.id.bil);
        b.setButtonContainerId(R.id.hu5);
        b.setActionId(R.id.yah);
        b.setTitleId(R.id.title_text);
        b.addClickableId(R.id.t__);
        builder = b;
        return builder;
    }

    public TextView getButtonView() {
        return actionButton;
    }

    public List<View> getClickViewList() {
        return clickViews;
    }

    public RatioFrameLayout getMediaLayout() {
        return mediaView;
    }

    /**
     * onClose returns 1 to have the card destroyed. Any other value falls through to onAdClick.
     */
    public interface ChildViewCloseListener {
        int onClose(AdInfo adInfo);
    }

    public void setChildViewCloseListener(ChildViewCloseListener childViewCloseListener) {
        this.childViewCloseListener = childViewCloseListener;
    }

    /**
     * Runs the base click handling first, then enlarges the close icon for templates 19 to 21.
     */
    @Override
    public void onClick() {
        super.onClick();
        // Any exception, such as a null closeIcon, is swallowed so that the click handling already
        // done stands.
        try {
            //模板19、20、21点击后动态修改关闭按钮大小
            if (layoutType == 19 || layoutType == 20 || layoutType == 21) {
                // 25dp is larger than the 11, 15 or 20dp that setupCloseButton gives these
                // templates.
                int targetSize = DensityUtil.dp2px(getContext(), 25);
                ViewGroup.LayoutParams param = closeIcon.getLayoutParams();
                param.width = targetSize;
                param.height = targetSize;
                closeIcon.setLayoutParams(param);
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 91), StringDecoder.decode(new byte[]{}, 110));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Measures the display and records orientation, where equal width and height count as
     * vertical. In landscape it sets mediaView to full height, makes the card wrap its width at
     * full height, and registers a pre-draw listener that settles media and badge widths once real
     * sizes are known.
     */
    public final void setupOrientation(final RatioFrameLayout mediaView, FrameLayout.LayoutParams adLayoutParams) {
        // 设置横竖屏
        WindowManager wm = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 203));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        if (screenWidth > screenHeight) {
            LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 131), StringDecoder2.decodeText(new byte[]{}, 147));

            orientation = LinearLayout.HORIZONTAL;
            ViewGroup.LayoutParams mediaLayoutParams = mediaView.getLayoutParams();
            //横屏的时候手动设置高度占满父布局
            mediaLayoutParams.height = LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(mediaLayoutParams);
        } else {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 9), StringDecoder2.decodeText(new byte[]{}, 0));
            orientation = LinearLayout.VERTICAL;
        }
        mediaView.setScreenOrientation(orientation);


        if (orientation == LinearLayout.HORIZONTAL) {
            adLayoutParams.width = LayoutParams.WRAP_CONTENT;
            adLayoutParams.height = LayoutParams.MATCH_PARENT;

            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 75), StringDecoder2.decodeText(new byte[]{}, 85));
            // Resets the counter so the new listener gets its own three passes.
            preDrawCount = 0;
            // Templates 2 and 5 make their yjq content wrap its width so it follows the resized
            // media. The view is optional, and absence is tolerated.
            if (layoutType == 2 || layoutType == 5) {
                View contentlayout = contentView.findViewById(R.id.yjq);
                if (null != contentlayout) {

                    ViewGroup.LayoutParams contentLayoutParams = contentlayout.getLayoutParams();
                    contentLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    contentlayout.setLayoutParams(contentLayoutParams);

                }
            }
            // Pre-draw runs after measure and layout, so getWidth and getHeight hold real sizes
            // here.
            mediaView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Trace: count 0 runs, count 1 runs, count 2 removes the listener but still
                    // runs. So the body runs on three passes.
                    if (preDrawCount > 1) {
                        mediaView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    int contentViewWidth;

                    // If badgeView has no layout params, nothing is resized, but the pass is still
                    // counted.
                    ViewGroup.LayoutParams badgeViewLayoutParams = badgeView.getLayoutParams();
                    if (badgeViewLayoutParams != null) {
                        int paddingLeft = badgeView.getPaddingLeft();
                        int paddingRight = badgeView.getPaddingRight();
                        // Needed width is the media width plus the badge's paddings, plus 10dp on
                        // each side for templates 9 to 17.
                        if (layoutType >= 9 && layoutType <= 17) {
                            contentViewWidth = mediaView.getWidth() + paddingLeft + paddingRight
                                    + DensityUtil.dp2px(getContext(), 10) * 2;
                        } else {
                            contentViewWidth = mediaView.getWidth() + paddingLeft + paddingRight;
                        }
                        // Target card width is 90% of contentView's height. For example, a height
                        // of 1000 gives 900.
                        int contentWidth = contentView.getHeight() * 9 / 10;

                        ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
                        LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 98), StringDecoder.decode(new byte[]{}, 248) + contentViewWidth + StringDecoder.decode(new byte[]{}, 42)
                                + mediaView.getHeight() + StringDecoder.decode(new byte[]{}, 110) + mediaView.getRatio());
                        LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 80), StringDecoder.decode(new byte[]{}, 221) + contentViewWidth + StringDecoder2.decodeText(new byte[]{}, 95) + contentWidth);

                        // Too narrow: the media is widened to fill the target. For example, with a
                        // target of 900 and paddings of 16 and 16 outside 9 to 17, the width
                        // becomes 868 and the ratio becomes 868 divided by the media height.
                        if (contentViewWidth < contentWidth) {
                            if (layoutType >= 9 && layoutType <= 17) {
                                mediaViewLayoutParams.width = contentWidth - paddingLeft - paddingRight - (DensityUtil.dp2px(getContext(), 10) * 2);
                            } else {
                                mediaViewLayoutParams.width = contentWidth - paddingLeft - paddingRight;
                            }
                            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 62), StringDecoder.decode(new byte[]{}, 207) + mediaViewLayoutParams.width);
                            contentViewWidth = contentWidth;
                            mediaView.setRatio(((float) mediaViewLayoutParams.width) / mediaView.getHeight());
                            mediaView.setLayoutParams(mediaViewLayoutParams);

                        } else {
                            // Otherwise the shown ratio is compared with the stored one. For
                            // example, with a height of 500 and a ratio of 1.6, a width of 1000
                            // gives 2.0, within plus or minus 1, and nothing changes. A width of
                            // 1400 gives 2.8, so the width becomes 800 and the stored ratio is
                            // cleared to 0.
                            float shownRatio = (float) mediaView.getWidth() / mediaView.getHeight();

                            if (mediaView.getRatio() != 0 && (shownRatio > mediaView.getRatio() + 1 || shownRatio < mediaView.getRatio() - 1)) {
                                Log.d(StringDecoder2.decodeText(new byte[]{}, 93), StringDecoder2.decodeText(new byte[]{}, 76) + mediaView.getRatio());
                                mediaViewLayoutParams.width = (int) (mediaView.getHeight() * mediaView.getRatio());
                                mediaView.setRatio(0);
                                mediaView.setLayoutParams(mediaViewLayoutParams);

                                if (layoutType >= 9 && layoutType <= 17) {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight + (DensityUtil.dp2px(getContext(), 10) * 2);
                                } else {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            } else if (mediaView.getRatio() == 0) {
                                Log.d(StringDecoder2.decodeText(new byte[]{}, 227), StringDecoder2.decodeText(new byte[]{}, 184) + mediaView.getRatio());
                                mediaViewLayoutParams.width = (int) (mediaView.getHeight() * 1.6);
                                mediaView.setRatio(1.6f);
                                mediaView.setLayoutParams(mediaViewLayoutParams);

                                Log.d(StringDecoder2.decodeText(new byte[]{}, 246), StringDecoder2.decodeText(new byte[]{}, 38) + mediaViewLayoutParams.width + StringDecoder2.decodeText(new byte[]{}, 31) + mediaViewLayoutParams.height);

                                if (layoutType >= 9 && layoutType <= 17) {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight + (DensityUtil.dp2px(getContext(), 10) * 2);
                                } else {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            } else if (mediaView.getRatio() == 0) {
                                LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 72), StringDecoder2.decodeText(new byte[]{}, 186) + mediaView.getRatio());
                                mediaViewLayoutParams.width = (int) (mediaView.getHeight() * 1.6);
                                mediaView.setRatio(1.6f);
                                mediaView.setLayoutParams(mediaViewLayoutParams);

                                LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 112), StringDecoder2.decodeText(new byte[]{}, 33) + mediaViewLayoutParams.width + StringDecoder2.decodeText(new byte[]{}, 143) + mediaViewLayoutParams.height);

                                if (layoutType >= 9 && layoutType <= 17) {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight + (DensityUtil.dp2px(getContext(), 10) * 2);
                                } else {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            } else if (mediaView.getRatio() == 0) {
                                LogUtils.logDebugTagged(StringDecoder2.decodeText(new byte[]{}, 89), StringDecoder2.decodeText(new byte[]{}, 249) + mediaView.getRatio());
                                mediaViewLayoutParams.width = (int) (mediaView.getHeight() * 1.6);
                                mediaView.setRatio(1.6f);
                                mediaView.setLayoutParams(mediaViewLayoutParams);

                                LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 196) + mediaViewLayoutParams.width + StringDecoder.decode(new byte[]{}, 134) + mediaViewLayoutParams.height);

                                if (layoutType >= 9 && layoutType <= 17) {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight + (DensityUtil.dp2px(getContext(), 10) * 2);
                                } else {
                                    contentViewWidth = mediaViewLayoutParams.width + paddingLeft + paddingRight;
                                }
                            }
                        }
                        // The badge is made exactly as wide as the settled media plus its padding,
                        // and as tall as its parent.
                        badgeViewLayoutParams.width = contentViewWidth;
                        badgeViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        badgeView.setLayoutParams(badgeViewLayoutParams);
                    }
                    preDrawCount++;
                    // Returning false cancels this frame's drawing, so the new sizes are laid out
                    // before anything is drawn.
                    return false;
                }
            });
        }
    }

    /**
     * After base binding, the close layout is revealed after getShowDelay milliseconds, or at once
     * when that is not positive. Any running animator is cancelled first, so repeated binds do not
     * stack animations.
     */
    @Override
    public void bindAd(AdHost adSource, String productName) {
        super.bindAd(adSource, productName);

        final int delay = getShowDelay(adData);
        if (delay > 0) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeLayout != null) {
                        closeLayout.setVisibility(VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (null != closeLayout) {
                closeLayout.setVisibility(VISIBLE);
            }
        }


        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (layoutType == 15) {
            // Template 15 animates the d8e view's property, named by a StringDecoder2 string, from
            // screenHeight down to 0 over 500ms.
            currentAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.d8e), StringDecoder2.decodeText(new byte[]{}, 206), screenHeight, 0);
            currentAnimator.setDuration(500);
            currentAnimator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            // Other templates pulse the action button through two properties together, 1 to 0.8 to
            // 1, repeating without end with each cycle lasting 1000ms.
            ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(actionButton, StringDecoder2.decodeText(new byte[]{}, 220), 1f, 0.8f, 1f);
            ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(actionButton, StringDecoder.decode(new byte[]{}, 102), 1f, 0.8f, 1f);
            firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(firstAnimator).with(secondAnimator);
            currentAnimator = animatorSet;
            animatorSet.start();
        }
    }

    @Override
    public void destroyAd(int time) {
        super.destroyAd(time);
    }

    /**
     * Picks a close icon size by template: 19 gets 11dp, 20 and 23 get 15dp, 21 gets 20dp, 22 gets
     * 10dp. Other templates keep the layout's size. For one ad type it also right-aligns the close
     * layout, then hides it until the delayed reveal.
     */
    public final void setupCloseButton() {
        int closeButtonImageWidth = 0;

        //按模板更新关闭按钮大小
        if (layoutType == 19) {
            closeButtonImageWidth = DensityUtil.dp2px(getContext(), 11);
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 138));
        } else if (layoutType == 20 || layoutType == 23) {
            closeButtonImageWidth = DensityUtil.dp2px(getContext(), 15);
            LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 60), StringDecoder2.decodeText(new byte[]{}, 21));
        } else if (layoutType == 21) {
            closeButtonImageWidth = DensityUtil.dp2px(getContext(), 20);
            LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 68), StringDecoder2.decodeText(new byte[]{}, 64));
        } else if (layoutType == 22) {
            //关闭 按钮大小
            closeButtonImageWidth = DensityUtil.dp2px(getContext(), 10);
            LogUtils.logDebugMessage(StringDecoder2.decodeText(new byte[]{}, 30), StringDecoder.decode(new byte[]{}, 236));
        } else {
            LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 221), StringDecoder.decode(new byte[]{}, 32));
        }

        if (closeButtonImageWidth > 0) {
            try {
                // A null closeIcon or ad type, or a close layout whose parent is not a
                // LinearLayout, lands in the catch and only prints the stack trace.
                ViewGroup.LayoutParams closeIconLayoutParams = closeIcon.getLayoutParams();
                closeIconLayoutParams.width = closeButtonImageWidth;
                closeIconLayoutParams.height = closeButtonImageWidth;
                closeIcon.setLayoutParams(closeIconLayoutParams);

                String adType = adData.getAdType().toLowerCase();
                if (!TextUtils.isEmpty(adType)) {
                    if (StringDecoder2.decodeText(new byte[]{}, 247).equals(adType)) {
                        if (closeLayout != null) {
                            ((LinearLayout.LayoutParams) closeLayout.getLayoutParams()).gravity = Gravity.RIGHT;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // INVISIBLE keeps the close area's space, so revealing it later does not shift the layout.
        if (null != closeLayout) {
            closeLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Builds the whole card. The order matters: inflate, look up views, bind text, attach
     * listeners, size the close button, measure orientation, attach contentView, and only then
     * reveal the close layout and animate.
     */
    @Override
    public void updateViews() {
        //针对不同模板加载不同layout
        resolveLayout();
        // Replaces any cached builder with one for the newly inflated contentView.
        ViewHostProvider.Builder b = new ViewHostProvider.Builder(this.contentView);
        b.setMediaId(R.id.bil);
        b.setButtonContainerId(R.id.hu5);
        b.setActionId(R.id.yah);
        b.setTitleId(R.id.title_text);
        b.addClickableId(R.id.t__);
        this.builder = b;
        //都包含的view
        titleView = (TextView) contentView.findViewById(R.id.title_text);
        closeIcon = contentView.findViewById(R.id.ms1);
        closeLayout = (FrameLayout) contentView.findViewById(R.id.vto);
        mediaView = (RatioFrameLayout) contentView.findViewById(R.id.bil);
        //部分layout可能包含的view
        descView = (TextView) contentView.findViewById(R.id.t__);

        // Layouts without a plain yah view must contain a RippleButton jmo. Its inner button takes
        // the yah id so the builder's action id still matches. If neither view exists, this
        // throws.
        actionButton = (TextView) contentView.findViewById(R.id.yah);
        if (actionButton == null) {
            RippleButton btn = (RippleButton) contentView.findViewById(R.id.jmo);
            actionButton = btn.getButtonView();
            actionButton.setId(R.id.yah);
            btn.setButtonColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 144)));
            btn.setRipplesColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 7)));
        }

        // A fresh label container with the id the builder expects. One of the media hooks adds it
        // to mediaView later.
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setId(R.id.hu5);

        View dislikeView = contentView.findViewById(R.id.lk_);
        badgeView = contentView.findViewById(R.id.d8e);

        // Badge and media are always clickable. The dislike view is added for every template
        // except 10, 12 and 14.
        clickViews.add(badgeView);
        clickViews.add(mediaView);
        if (dislikeView != null) {
            if (layoutType == 10 || layoutType == 12 || layoutType == 14) {
                // 模板10、12、14隐藏dislikeView并去掉badgeView顶部边距
                dislikeView.setVisibility(GONE);
                ((RelativeLayout.LayoutParams) badgeView.getLayoutParams()).topMargin = 0;
                // Setting the same params object again is what asks for a new layout after the top
                // margin was changed in place.
                badgeView.setLayoutParams(badgeView.getLayoutParams());
            } else {
                clickViews.add(dislikeView);
            }
        }

        // Template 15 shows the icon URL in the xon logo view and keeps the loaded bitmap in the
        // base bitmap field. A failed load leaves the logo empty.
        if (layoutType == 15) {
            final String iconUrl = this.nativeAdView.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final ImageView logo = (ImageView) contentView.findViewById(R.id.xon);
                logo.setVisibility(VISIBLE);
                builder.setIconId(R.id.xon);
                BitmapCache.getDefault().load(getContext(), iconUrl, new BitmapCache.Callback() {
                    @Override
                    public void onLoaded(String url, Bitmap bitmap) {
                        if (logo != null) {
                            TemplateCardView.this.bitmap = bitmap;
                            logo.setImageBitmap(TemplateCardView.this.bitmap);
                        }
                    }

                    @Override
                    public void onFailed(String url, String e) {
                    }
                });

            }


        }


        String title;
        if (!TextUtils.isEmpty(this.nativeAdView.getTitle())) {
            title = this.nativeAdView.getTitle();

        } else {
            // An empty title stays empty, while an empty description and an empty button text fall
            // back to default strings.
            title = "";

        }
        String desc;
        if (!TextUtils.isEmpty(this.nativeAdView.getDescription())) {
            desc = this.nativeAdView.getDescription();

        } else {
            desc = StringDecoder.decode(new byte[]{}, 152);

        }

        String ctaText;
        if (!TextUtils.isEmpty(this.nativeAdView.getButtonText())) {
            ctaText = this.nativeAdView.getButtonText();
        } else {
            ctaText = StringDecoder2.decodeText(new byte[]{}, 149);
        }
        // titleView shows the description, not the title, and only when it is non-empty.
        if (titleView != null) {
            if (!TextUtils.isEmpty(desc)) {
                titleView.setText(desc);
            }
            builder.setTitleId(R.id.title_text);
        }
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
            String pro;
            // Templates 3 and 6 join the description, a separator and the title. Other templates
            // show the title, or the description when the title is empty. For example, title A and
            // description B give B, the separator, then A for template 3, but A elsewhere.
            if (layoutType == 3 || layoutType == 6) {
                pro = desc + StringDecoder2.decodeText(new byte[]{}, 242) + title;
            } else {
                pro = TextUtils.isEmpty(title) ? desc : title;
            }

            if (descView != null) {
                descView.setVisibility(VISIBLE);
                descView.setText(pro);
                builder.addClickableId(R.id.t__);
            }
        }
        // The action button joins clickViews and the builder's clickable ids under its current id.
        if (actionButton != null) {
            clickViews.add(actionButton);
            actionButton.setText(ctaText);
            builder.addClickableId(actionButton.getId());
        }


        // Listeners need closeIcon and actionButton, so they must come after the lookups above.
        initListeners();
        //确定关闭按钮位置信息
        setupCloseButton();

        //确定横竖屏
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // lp starts as match-width and wrap-height. In landscape, setupOrientation changes it to
        // wrap-width and match-height.
        setupOrientation(mediaView, lp);

        // Template 15 fills the height below the status bar. Other templates are centered, and in
        // portrait four ad types get 10dp side margins. A null ad type is caught and skips the
        // margins.
        if (layoutType == 15) {
            lp.height = LayoutParams.MATCH_PARENT;
            lp.topMargin = SystemBarUtil.getStatusBarHeight(getContext());
        } else {
            lp.gravity = Gravity.CENTER;
            if (orientation == LinearLayout.VERTICAL) {
                try {
                    String adType = adData.getAdType().toLowerCase();
                    if (TextUtils.equals(adType, StringDecoder2.decodeText(new byte[]{}, 52)) || TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 177)) ||
                            TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, 123)) || TextUtils.equals(adType, StringDecoder2.decodeText(new byte[]{}, 211))) {
                        int margin = DensityUtil.dp2px(getContext(), 10);
                        lp.leftMargin = lp.rightMargin = margin;
                    }
                } catch (Exception e) {
                }
            }
        }

        // contentView is attached only now, so the close gravity and layout params set above apply
        // at its first layout.
        addView(contentView, lp);

        // This is the reveal of the close layout that setupCloseButton hid. bindAd repeats it with
        // the same delay.
        final int delay = getShowDelay(adData);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeLayout != null) {
                        closeLayout.setVisibility(VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (null != closeLayout) {
                closeLayout.setVisibility(VISIBLE);
            }
        }

        // Same entrance or pulse animation as bindAd, stored in currentAnimator so a later bindAd
        // can cancel it.
        if (layoutType == 15) {
            currentAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.d8e), StringDecoder2.decodeText(new byte[]{}, 119), screenHeight, 0);
            currentAnimator.setDuration(500);
            currentAnimator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(actionButton, StringDecoder.decode(new byte[]{}, 40), 1f, 0.8f, 1f);
            ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(actionButton, StringDecoder.decode(new byte[]{}, 207), 1f, 0.8f, 1f);
            firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(firstAnimator).with(secondAnimator);
            currentAnimator = animatorSet;
            animatorSet.start();
        }
    }

    /**
     * A close tap asks childViewCloseListener first: a result of 1 destroys the card at once, and
     * anything else, or no listener, goes to onAdClick.
     */
    public final void initListeners() {
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != childViewCloseListener) {
                    int result = childViewCloseListener.onClose(adData);
                    if (result == 1) {
                        TemplateCardView.this.destroyAd(0);
                    } else {
                        onAdClick();
                    }
                } else {
                    onAdClick();
                }
            }
        });
        setDownloadListener(actionButton);
        // An empty listener still makes the card clickable, so taps on its blank area are consumed
        // by the card instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Reads an optional top offset and sets the card's own layout params. Always returns true.
     */
    @Override
    public boolean prepare() {
        String topMarginStr = adData.getExtra(StringDecoder.decode(new byte[]{}, 160));
        if (!TextUtils.isEmpty(topMarginStr)) {

            // The presence check and the parse use separately decoded keys. A non-numeric value
            // makes Integer.parseInt throw NumberFormatException, which is not caught here.
            topMargin = Integer.parseInt(adData.getExtra(StringDecoder.decode(new byte[]{}, 248)));
        }
        FrameLayout.LayoutParams adLayoutParams;
        // Two networks matched case-insensitively get a wrap-content card. All others fill the
        // parent, and the card is centered either way.
        if (adData.getNetwork().equalsIgnoreCase(StringDecoder2.decodeText(new byte[]{}, 128)) ||
                adData.getNetwork().equalsIgnoreCase(StringDecoder2.decodeText(new byte[]{}, 101))) {
            adLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            adLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        adLayoutParams.gravity = Gravity.CENTER;

        // With exactly one child and a positive offset, that child is moved to top-center with the
        // offset as its top margin. The child's params are changed in place.
        if (getChildCount() == 1 && topMargin > 0) {
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            childParams.gravity = Gravity.CENTER_HORIZONTAL;
            childParams.topMargin = topMargin;
        }

        // setto layout parameters for the card view
        setLayoutParams(adLayoutParams);
        return true;
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
    }
}
