/*
 * Builds and lays out one native ad in a template view for the AdBaseView base. initView picks, by
 * ad type, either a white frame holding just a media container or an inflated layout with skip,
 * close, dot and touch icons, registers the media container as the view host's media slot and
 * wires the icons. applyLayout then sizes the view and its parts from the ad's width, height, left
 * and top params, its display mode, type and style. Image and media views go into the media
 * container, and applyLayout answers false after reporting any failure to the ad.
 */
package ad.overlay.dual.render.legacy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ex.wtdr.mi.R;
import com.widget.RatioFrameLayout;

import ad.common.util.text.codec.StringDecoder;
import ad.common.util.text.codec.StringDecoder2;
import ad.overlay.dual.app.AppEnvironment;
import ad.overlay.dual.media.MediaViewHelper;
import ad.overlay.dual.render.RenderHost;
import ads.nativead.ViewHostProvider;
import ads.nativead.callback.AdBaseView;
import ad.overlay.support.core.config.DisplayConfig;
import app.ad.splash.ActivityProvider;
import app.asset.loader.DeviceInfo;
import app.asset.loader.IntPair;
import ad.overlay.support.util.device.Logger;
import app.core.messaging.toast.DensityUtil;
import ad.overlay.support.util.display.ScreenUtil;

public class TemplateAdView extends AdBaseView {

    public RelativeLayout rootLayout;
    /**
     * Either the plain white frame or the inflated layout; the media container sits inside it
     * either way.
     */
    public ViewGroup container;
    /**
     * Icons of the inflated layout; all stay null for the plain white frame, where setupListeners
     * skips them.
     */
    public ImageView phwIcon, dotIcon, skipIcon, miCloseIcon, touchIcon;
    public RatioFrameLayout mediaContainer;

    public String logTag = StringDecoder.decode(new byte[]{}, 146);
    /**
     * Set in initView from the ad, but applyLayout may overwrite it in its last branch, which
     * changes what onClick compares.
     */
    public String adType;

    public TemplateAdView(@NonNull Context context, RenderHost host) {
        super(context, host);
    }

    @Override
    public String getAdType() {
        return adInfo.getAdType();
    }

    @Override
    public void initView() {
        FrameLayout.LayoutParams paramS;
        adType = adInfo.getAdType();
        // One ad type gets a bare white frame with no icons and no rootLayout; every other type
        // inflates the template layout.
        if (TextUtils.equals(adType,StringDecoder.decode(new byte[]{},141))){
            container = new FrameLayout(getContext());
            container.setBackgroundColor(Color.WHITE);
            mediaContainer = new RatioFrameLayout(getContext());
            container.addView(mediaContainer);
            paramS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.smb, null);
            rootLayout = (RelativeLayout) container.findViewById(R.id.d8e);
            mediaContainer = (RatioFrameLayout) container.findViewById(R.id.bil);
            skipIcon = (ImageView) container.findViewById(R.id.ms1);
            phwIcon = (ImageView) container.findViewById(R.id.phw);
            touchIcon = (ImageView) container.findViewById(R.id.pnw);
            dotIcon = (ImageView) container.findViewById(R.id.dot);
            miCloseIcon = (ImageView) container.findViewById(R.id.n_3);
            paramS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The view host wraps the whole container; the id given is the one the inflated layout's
        // media container is found by.
        ViewHostProvider.ViewHost viewHostm = new ViewHostProvider.ViewHost(container);
        viewHostm.setMediaContainerId(R.id.bil);
        viewHost = viewHostm;

        setupListeners();

        // rootLayout exists only in the inflated layout, so only then is it made clickable
        // alongside the media container.
        if (rootLayout != null) {
            clickableViews.add(rootLayout);
        }
        clickableViews.add(mediaContainer);
        paramS.gravity = Gravity.CENTER;
        addView(container, paramS);
    }

    /**
     * Size is in dp and converted for both width and height; a size of 10 or less first swaps in
     * fresh params built from the current width and height, with 22-pixel left and top margins, so
     * 10 gets the new margins and 20 keeps the old params.
     */
    private void setMiCloseIconSize(float size){
        if (size <= 10) {     //width过小，调小margin
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(miCloseIcon.getLayoutParams());
            param.setMargins(22, 22, 0, 0);
            miCloseIcon.setLayoutParams(param);
        }
        miCloseIcon.getLayoutParams().width = DensityUtil.dp2px(ActivityProvider.getInstance().getApplication(), size);
        miCloseIcon.getLayoutParams().height = DensityUtil.dp2px(ActivityProvider.getInstance().getApplication(), size);
        miCloseIcon.requestLayout();
    }

    public static String getLogTag(TemplateAdView view) {
        return view.logTag;
    }

    @Override
    public void onClick() {
        // Only for one style, compared in lower case with an empty style as no match, and one ad
        // type, does a click enlarge the close icon to 20 dp.
        if (TextUtils.equals(!TextUtils.isEmpty(adInfo.getStyle()) ? adInfo.getStyle().toLowerCase() : "",
                StringDecoder2.decode(new byte[]{}, 55))
                && StringDecoder2.decode(new byte[]{}, 137).equals(adType)) {
            Logger.d(logTag, StringDecoder.decode(new byte[]{}, 15));
            setMiCloseIconSize(20.0F);
        }
    }

    /**
     * Skip, phw and close icons each close the ad; any of them missing from the layout is skipped.
     */
    public final void setupListeners() {
        if (skipIcon != null) {
            skipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }
        if (phwIcon != null) {
            phwIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }

        if (touchIcon != null) {
            // Returning true consumes every touch on this icon, so it only logs and never passes
            // the touch on.
            touchIcon.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.d(logTag, StringDecoder.decode(new byte[]{},133));
                    return true;
                }
            });
        }

        if (miCloseIcon != null) {
            miCloseIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d(logTag, StringDecoder2.decode(new byte[]{},190));
                    closeAd();
                }
            });
        }
        // An empty listener still makes the whole view clickable, so taps that reach it are
        // consumed and do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // Each call adds another image view; it fills the container's width and keeps the bitmap's
        // aspect ratio.
        ImageView imageview = new ImageView(getContext());
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setImageBitmap(bitmap);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;

        mediaContainer.addView(imageview, param);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        // Added first with wrap-content params so the view holds FrameLayout params, which
        // MediaViewHelper then widens to match the parent; without them it would leave the view as
        // is.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;

        mediaContainer.addView(mediaView, param);

        MediaViewHelper.prepare(mediaView);
    }


    @Override
    public boolean applyLayout() {
        // All four position params are parsed before any layout is set; a missing or non-numeric
        // one throws and lands in the catch, which reports and answers false.
        IntPair screenSize = DeviceInfo.getScreenSize(AppEnvironment.getInstance().getApplication());
        try {
            int iWidth = Integer.parseInt(adInfo.getParam(StringDecoder2.decode(new byte[]{},165)));
            int iHeight = Integer.parseInt(adInfo.getParam(StringDecoder.decode(new byte[]{},137)));
            int iLpos = Integer.parseInt(adInfo.getParam(StringDecoder.decode(new byte[]{},7)));
            int iTpos = Integer.parseInt(adInfo.getParam(StringDecoder2.decode(new byte[]{},199)));

            FrameLayout.LayoutParams param;
            // Two display modes size the view to its content; every other mode spans the parent's
            // width.
            if (adInfo.getDisplayMode().equalsIgnoreCase(StringDecoder.decode(new byte[]{},121)) ||
                    adInfo.getDisplayMode().equalsIgnoreCase(StringDecoder2.decode(new byte[]{},111))) {
                param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            Logger.i(logTag, StringDecoder.decode(new byte[]{},232) + adInfo.getAdId());
            int padPx;

            String adStyle = "";
            if (!TextUtils.isEmpty(adInfo.getStyle())) {
                adStyle = adInfo.getStyle().toLowerCase();
            }

            // First ad type: 10 dp padding and a root layout sized and decorated by style.
            if (adType.equals(StringDecoder.decode(new byte[]{},17))) {
                padPx = DensityUtil.dp2px(getContext(), 10);
                Logger.i(StringDecoder.decode(new byte[]{},79), StringDecoder.decode(new byte[]{},110) + adInfo.getDisplayMode());
                // Two display modes centre a content-height view; the others fill the height over
                // a set background colour.
                if (adInfo.getDisplayMode().equalsIgnoreCase(StringDecoder2.decode(new byte[]{},189)) ||
                        adInfo.getDisplayMode().equalsIgnoreCase(StringDecoder.decode(new byte[]{},216))) {
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    param.gravity = Gravity.CENTER;
                } else {
                    setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},238)));
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                if (TextUtils.equals(adStyle, StringDecoder2.decode(new byte[]{},229))) {
                    // Square root layout at screen width, e.g. 1080 wide gives 1080 x 1080.
                    ViewGroup.LayoutParams p = rootLayout.getLayoutParams();
                    p.width = screenSize.getWidth();
                    p.height = p.width;
                    rootLayout.setLayoutParams(p);
                }

                String packageName = adInfo.getPackageName();
                // Needs a current activity; in landscape with a matching package name the root is
                // 3/4 of screen width by 3/4 of that, e.g. 1920 gives 1440 x 1080.
                int currentOrientation = ActivityProvider.getInstance().getActivity().getResources().getConfiguration().orientation;
                if (TextUtils.equals(adStyle, StringDecoder2.decode(new byte[]{},29)) && packageName.contains(StringDecoder.decode(new byte[]{},160))
                        && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams p = rootLayout.getLayoutParams();
                    p.width = screenSize.getWidth() * 3 / 4;
                    p.height = p.width * 3 / 4;
                    rootLayout.setLayoutParams(p);
                }

                if (TextUtils.equals(adStyle, StringDecoder2.decode(new byte[]{},104)) || TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},27)) ||
                        TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},23))) {
                    rootLayout.setPadding(padPx, padPx, padPx, padPx);
                    rootLayout.setBackgroundResource(R.drawable.q27);
                    // Close style 0 shows one close icon; any other value shows another view and
                    // the skip icon instead.
                    if (DisplayConfig.getInstance().getCloseStyle() == 0) {
                        phwIcon.setVisibility(View.VISIBLE);
                    } else {
                        container.findViewById(R.id.obu).setVisibility(View.VISIBLE);
                        skipIcon.setVisibility(View.VISIBLE);
                    }
                }

                if (TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},139))) {
                    int showCancel = adInfo.getIntParam(StringDecoder2.decode(new byte[]{},209));
                    Logger.d(logTag, StringDecoder2.decode(new byte[]{},87) + showCancel);
                    // A positive size shows touch, dot and close icons with the size clamped to 10
                    // to 20 dp: 25 becomes 20, 5 becomes 10, 14 stays 14.
                    if (showCancel > 0) {
                        touchIcon.setVisibility(View.VISIBLE);
                        dotIcon.setVisibility(View.VISIBLE);
                        miCloseIcon.setVisibility(View.VISIBLE);
                        if (showCancel >= 20) {
                            showCancel = 20;
                        } else if (showCancel < 10) {   //最小显示为10dp
                            showCancel = 10;
                        }
                        setMiCloseIconSize(showCancel);
                    }
                }
            } else if (adType.equals(StringDecoder2.decode(new byte[]{},8))) {
                // Second ad type replaces the mode-based params with full width, content height,
                // centred, and has no style handling.
                param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
            } else {
                // Any other type is renamed here to one decoded type, which later onClick checks
                // see.
                adType = StringDecoder.decode(new byte[]{},159);
                padPx = DensityUtil.dp2px(getContext(), 5);
                // A top offset past the screen bottom fails the layout; a box that only overflows
                // is cut to fit and recentred: on a 1080 x 1920 screen, width 800, height 600 and
                // top 1500 give height 420 and left (1080 - 800) / 2 = 140.
                if (iTpos > screenSize.getHeight()) {
                    adInfo.reportError(StringDecoder2.decode(new byte[]{},73), StringDecoder2.decode(new byte[]{},251), "", "");
                    return false;
                } else if (iHeight + iTpos > screenSize.getHeight()) {
                    iHeight = screenSize.getHeight() - iTpos;
                    iLpos = (screenSize.getWidth() - iWidth) / 2;
                }

                // For one style a width under 240 dp is raised to 240 dp and the box made square.
                if (TextUtils.equals(adStyle, StringDecoder2.decode(new byte[]{},106)) && iWidth < DensityUtil.dp2px(ActivityProvider.getInstance().getContext(), 240)) {//最小宽度为240dp
                    iWidth = DensityUtil.dp2px(ActivityProvider.getInstance().getContext(), 240);
                    iHeight = iWidth;
                }

                param.width = iWidth;
                param.height = iHeight;
                param.topMargin = iTpos;
                param.leftMargin = iLpos;
                // For one style the container and the view both take a height of 0.9 of the width,
                // e.g. 800 gives 720.
                if (TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},92))) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
                    p.height = (int) (param.width * 0.9);
                    param.height = p.height;
                    container.setLayoutParams(p);
                }
                // The adjusted box is written back to the ad as strings under keys of its own.
                adInfo.putParam(StringDecoder2.decode(new byte[]{},229), "" + iWidth);
                adInfo.putParam(StringDecoder2.decode(new byte[]{},140), "" + iHeight);
                adInfo.putParam(StringDecoder2.decode(new byte[]{},154), "" + iLpos);
                adInfo.putParam(StringDecoder2.decode(new byte[]{},192), "" + iTpos);

                if (TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},27)) || TextUtils.equals(adStyle, StringDecoder.decode(new byte[]{},42))) {
                    rootLayout.setPadding(padPx, padPx, padPx, padPx);
                    rootLayout.setBackgroundResource(R.drawable.q27);
                    phwIcon.setVisibility(View.VISIBLE);
                }

                ViewGroup.LayoutParams pp = mediaContainer.getLayoutParams();
                // The media container always spans the width; off portrait it also gets ratio 1
                // and orientation 0.
                if (!ScreenUtil.isPortrait(ActivityProvider.getInstance().getActivity())) {
                    pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mediaContainer.setRatio(1);
                    mediaContainer.setScreenOrientation(0);
                } else {
                    pp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mediaContainer.setLayoutParams(pp);
            }

            // Only a path that reaches here applies the params and answers true.
            setLayoutParams(param);
            return true;
        } catch (Exception e) {
            // Any exception, whether from a bad param or a missing view or activity, is reported
            // on the ad and logged with its id, then the layout answers false.
            adInfo.reportError(StringDecoder2.decode(new byte[]{},49), StringDecoder.decode(new byte[]{},185), "", "");
            Logger.e(logTag, StringDecoder.decode(new byte[]{},172) + adInfo.getAdId() + StringDecoder2.decode(new byte[]{},71), e);
        }

        return false;
    }

    @Override
    public void closeAd() {
        super.closeAd();
    }

}
