/*
 * Builds one native feed card from an ad's template id and fills its media frame. setup reads the
 * template id into adType, then binds clicks. Templates 9 to 11 get a frame built in code with a
 * media frame, logo row and close button, and any other template gets the inflated XML layout.
 * setup must run before bindAd, because adjustLines reads adType and, for most templates, text
 * views that only inflateLayout assigns. bindAd sizes the card and either shows the ad at once or
 * binds its text and defers the show. setImageViewParams and setMediaViewParams fill mediaView
 * through fillMedia, and the card owns the bitmap field, which recycle frees.
 */
package ad.core.nativead.view.dual;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.widget.RatioFrameLayout;
import ads.nativead.NativeAdView;
import ads.nativead.ViewHostProvider;
import ads.nativead.callback.AdBaseView;
import ad.core.nativead.model.MediationAd;
import app.cache.image.BitmapCache;
import app.core.messaging.DensityUtils;
import app.asset.loader.LogUtils;
import ad.res.strings.codec.impl.StringDecoder;
import ad.res.strings.codec.impl.TextDecoder;

public class FeedAdView extends AdBaseView {

    /**
     * Fields such as mediaView, footerView, closeView and host stay null here; only setup, through
     * setupMediaLayout or inflateLayout, assigns them, so the other methods need setup to have run
     * first.
     */
    public FeedAdView(Context context, NativeAdView root) {
        super(context, root);
        // decoded value is not used
        StringDecoder.decode(new byte[]{}, 11);
    }
    

    /**
     * Sets the frame to the image's own aspect ratio using float division, so a 1200 by 600 bitmap
     * gives 2.0. fillMedia then lays in a centre-cropped copy with the overlay drawable, and the
     * new ImageView showing the caller's bitmap goes on top of them, because a FrameLayout draws
     * later children over earlier ones.
     */
    @Override
    public void setImageViewParams(Bitmap bitmap) {


        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ad_image);
        float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        mediaView.setRatio(ratio);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        // The card keeps, and later recycles, only this mutable RGB_565 copy and never the
        // caller's bitmap; RGB_565 stores two bytes per pixel and has no alpha.
        this.bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillMedia(mediaView, this.bitmap);
        mediaView.addView(imageView, frameLayoutParams);

        int childCount = mediaView.getChildCount();

        LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 158), TextDecoder.decode(new byte[]{}, 23) + childCount);

        // The labels go into footerView, which both layout builders assign, so this also relies on
        // setup having run.
        addAdLabels(footerView);

    }


    /**
     * Sets a fixed 1.6 ratio whatever the ad image is. It calls fillMedia with the ad's own bitmap
     * before adding the SDK view, so that image and its overlay sit beneath the SDK view; when
     * getImageBitmap gives null, fillMedia loads from the URL or colours the background instead.
     */
    @Override
    public void setMediaViewParams(View sdkMediaView) {
        mediaView.setRatio(1.6f);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 4dp right margin applies only to the SDK view, not to the image layers beneath it.
        frameLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 4);
        frameLayoutParams.gravity = Gravity.CENTER;
        fillMedia(mediaView, nativeAd.getImageBitmap());
        mediaView.addView(sdkMediaView, frameLayoutParams);
        LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 95), TextDecoder.decode(new byte[]{}, 100));

        addAdLabels(footerView);
    }


    /**
     * Owned by the card: the copy from setImageViewParams or the image loaded in fillMedia;
     * recycle frees it and nulls the field.
     */
    public Bitmap bitmap;
    /**
     * Card height in pixels that adjustLines works out from a dp value picked by template.
     */
    public int mediaHeight;
    /**
     * Template id read from adData in setup; it picks both the layout builder and the line counts
     * and height in adjustLines.
     */
    public int adType;
    /**
     * Assigned only by inflateLayout, so they stay null for templates 9 to 11; ctaView then points
     * at whichever action view the template picked.
     */
    public TextView titleView, bodyView, ctaView;
    /**
     * Set by both layout builders; bindClicks makes a tap on it recycle the card.
     */
    public ImageView closeView;
    public ViewGroup container;
    /**
     * Row at the media frame's bottom right where addAdLabels puts the ad labels.
     */
    public LinearLayout footerView;


    /**
     * Frame whose ratio the two media setters set and which fillMedia fills; in both layouts its
     * id is ad_media, the id that host is given as its container.
     */
    public RatioFrameLayout mediaView;

    /**
     * Takes one of three paths. With a bitmap it adds a centre-cropped image and the overlay at
     * once. With only a URL it adds a placeholder and the overlay and lets the download fill the
     * image later. With neither it only colours the background.
     */
    public final void fillMedia(final RatioFrameLayout mediaView, Bitmap bitmap) {

        if (bitmap != null) {

            LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 47)
                    , StringDecoder.decode(new byte[]{}, 142));

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The image goes in first and the overlay after it, so the overlay draws over the
            // image.
            ImageView imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(imageView, frameLayoutParams);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView2.setImageResource(R.drawable.ad_media_overlay);
            frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(imageView2, frameLayoutParams);
        } else {
            // The closing log line of this method runs before the download callback, so the image
            // may still be empty when fillMedia returns.
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {

                LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 112));
                ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayoutParams.gravity = Gravity.CENTER;
                mediaView.addView(imageView, frameLayoutParams);
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.ad_media_overlay);
                frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaView.addView(imageView2, frameLayoutParams);
                loadBitmap(imageUrl, new BitmapCache.Callback() {
                    @Override
                    public void onLoaded(String url, final Bitmap bitmap) {

                        // A result that arrives after adData has become null is dropped without
                        // touching any view.
                        if (FeedAdView.this.adData == null) {
                            LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 5)
                                    , TextDecoder.decode(new byte[]{}, 14));
                            return;
                        }
                        // A load that gives no bitmap leaves the placeholder empty and falls back
                        // to a plain background colour, as onFailed does.
                        if (bitmap == null) {
                            LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 119),
                                    TextDecoder.decode(new byte[]{}, 111));
                            mediaView.setBackgroundColor(Color.
                                    parseColor(StringDecoder.decode(new byte[]{}, 167)));
                            return;
                        }
                        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 95),
                                StringDecoder.decode(new byte[]{}, 142));

                        // Stored in the field so that recycle frees the downloaded bitmap along
                        // with the card.
                        FeedAdView.this.bitmap = bitmap;
                        imageView.setImageBitmap(FeedAdView.this.bitmap);
                    }

                    @Override
                    public void onFailed(String url, String msg) {

                        if (FeedAdView.this.adData == null) {
                            LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 248)
                                    , StringDecoder.decode(new byte[]{}, 135));
                            return;
                        }

                        LogUtils.logDebugMessage(TextDecoder.decode(new byte[]{}, 207),
                                TextDecoder.decode(new byte[]{}, 33) + msg);
                        mediaView.setBackgroundColor(Color.parseColor(TextDecoder.decode(new byte[]{}, 25)));

                    }
                });
            } else {

                // With no bitmap and no URL, the background colour alone marks the frame.
                LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 26));
                mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 118)));
            }

        }

        LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 156),
                StringDecoder.decode(new byte[]{}, 33));
    }


    public final void bindClicks() {
        //关闭按钮点击
        if (closeView != null) {
            // A tap on the close button tears the card down through recycle.
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycle();
                }
            });
        }

        // An empty listener still makes the card clickable, so taps on its empty parts are
        // consumed by the card instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // ctaView exists only after inflateLayout, so the code-built templates get no download
        // listener here.
        if (ctaView != null) {
            setDownloadListener(ctaView);
        }
    }

    @Override
    public void bindAd(final MediationAd ad) {


        ViewParent parent = getParent();
        // A card that already has a parent is treated as a repeat display: it is logged, reported
        // on adData, and nothing is bound.
        if (parent != null) {
            //广告视图重复展示
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 216)
                    , StringDecoder.decode(new byte[]{}, 127) + this);
            adData.report(StringDecoder.decode(new byte[]{}, 51), StringDecoder.decode(new byte[]{}, 183), "", "");
            return;
        }

        // adjustLines returns true for every template except 9 to 11, and those are shown at once.
        // Templates 9 to 11 set bindDeferred, load the host's ad info and bind the text, with
        // getLabel as the call to action.
        if (adjustLines()) {
            showAd(ad);
        } else {
            bindDeferred = true;
            // host is null only if setup never ran, since both layout builders set it.
            if (host != null) {
                loadAdInfo(host.getAdInfo());
            }
            bindText(ad, getLabel());

        }
    }

    @Override
    public String getLabel() {
        // A fixed string that bindAd passes to bindText as the call-to-action text for deferred
        // templates.
        return StringDecoder.decode(new byte[]{}, 245);
    }

    public final void setupMediaLayout() {

        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host = new ViewHostProvider.AdHost(container);
        host.setContainerId(R.id.ad_media);
        // Half of the 18dp close size offsets the media frame down and to the right, so the close
        // button at the container's top left overlaps the frame's corner by half its size.
        int closeSize = DensityUtils.dpToPx(getContext(), 18);
        // the media frame and the logo row that the image and media paths fill
        mediaView = new RatioFrameLayout(getContext());
        mediaView.setId(R.id.ad_media);
        footerView = new LinearLayout(getContext());
        // At this point the logo row is the frame's only child, placed at the bottom right; the
        // SDK media view is later inserted before it.
        mediaView.addView(footerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.topMargin = closeSize / 2;
        params.leftMargin = closeSize / 2;
        container.addView(mediaView, params);
        // A view can have only one parent, and addView throws for a view that still has one, so
        // the SDK view is first detached from any earlier parent. A failure there is printed and
        // the add is still tried.
        if (nativeAd.getMediaView() != null) {
            View mainView = nativeAd.getMediaView();
            try {
                if (mainView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mainView.getParent();
                    parent.removeView(mainView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Index 0 keeps the SDK view beneath the logo row.
            mediaView.addView(mainView, 0);
        }
        // Added to the container after the media frame, so it draws above it.
        closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;
        container.addView(closeView, closeParams);
    }


    @Override
    public void bindText(MediationAd ad, String callToAction) {
        // After the base binding, this animates two float properties of ctaView from 1 to 0.8 and
        // back, together and without end; the set is kept in animatorSet. Templates that have no
        // ctaView return before any animation starts.
        super.bindText(ad, callToAction);
        if (ctaView == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(ctaView, TextDecoder.decode(new byte[]{}, 233), 1F, 0.8F, 1F);
        final ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(ctaView, StringDecoder.decode(new byte[]{}, 151), 1F, 0.8F, 1F);
        firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // setDuration on the set applies 1000 ms to each child animation, so one pass from 1 to
        // 0.8 and back takes a second.
        animatorSet.setDuration(1000);
        animatorSet.play(firstAnimator).with(secondAnimator);
        this.animatorSet = animatorSet;
        animatorSet.start();

    }

    @Override
    public void setup() {

        adType = adData.getTemplateId();
        switch (adType) {
            case 9:
            case 10:
            case 11:

                // Templates 9, 10 and 11 get the code-built frame, which has no text views. Every
                // other id goes to the XML layout, including 0, which is what a request with no
                // templateId gives.
                setupMediaLayout();
                break;
            default:
                inflateLayout();
                break;
        }
        enqueueAll.add(this);
        // bindClicks comes last because it needs the closeView and ctaView that the layout builder
        // assigns.
        bindClicks();

    }

    // sets the line counts and height for the ad type; true means the ad is shown right away
    @Override
    public boolean adjustLines() {

        // Heights are in dp before conversion: 80 for templates 1 and 10, 100 for 2 and 11, 120
        // for 3, 150 for 4, and 50 for 9 and any other id. For example, template 3 sets three body
        // lines, stores 120dp in pixels as mediaHeight and returns true. Templates 9 to 11 never
        // touch the text views, which they do not have.
        boolean immediately = false;
        int height = 100;
        switch (adType) {
            case 1:
                height = 80;
                bodyView.setLines(2);
                immediately = true;
                break;
            case 2:
                bodyView.setLines(2);
                immediately = true;
                break;
            case 3:
                bodyView.setLines(3);
                height = 120;
                immediately = true;
                break;
            case 4:
                bodyView.setLines(3);
                height = 150;
                immediately = true;
                break;
            case 9:
                height = 50;
                break;
            case 10:
                height = 80;
                break;
            case 11:
                break;
            default:
                bodyView.setLines(1);
                titleView.setLines(1);
                height = 50;
                immediately = true;
                break;
        }
        mediaHeight = DensityUtils.dpToPx(getContext(), height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight);

        // Replaces the card's own layout params with full width and the template's height.
        setLayoutParams(params);
        return immediately;
    }

    @Override
    public void recycle() {
        super.recycle();
        // The isRecycled check and the null make a second call leave the bitmap alone. Only the
        // card's own bitmap is freed, which is a copy when it came from setImageViewParams.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public final void inflateLayout() {


        // Inflated without a root and then added with explicit full-size params, so the root
        // params written in the layout file do not apply.
        container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_native_layout, null);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = findViewById(R.id.ad_title);
        bodyView = findViewById(R.id.ad_body);
        closeView = findViewById(R.id.ad_close);
        footerView = findViewById(R.id.ad_footer);
        mediaView = findViewById(R.id.ad_media);

        View callToActionView = findViewById(R.id.ad_action_area);
        host = new ViewHostProvider.AdHost(container);
        host.setContainerId(R.id.ad_media);
        host.setFooterId(R.id.ad_footer);

        // The call-to-action text starts as a fixed string and becomes the ad's title when the
        // title is not empty.
        String text = StringDecoder.decode(new byte[]{}, 158);
        if (!TextUtils.isEmpty(nativeAd.getTitle())) {
            text = nativeAd.getTitle();
        }

        // titleView shows the ad's body and bodyView its action text, each hidden when its text is
        // empty.
        if (!TextUtils.isEmpty(nativeAd.getBody())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(nativeAd.getBody());
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(nativeAd.getActionText())) {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(nativeAd.getActionText());
        } else {
            bodyView.setVisibility(GONE);
        }

        // When there is no body, titleView is shown again with a fixed fallback text, overriding
        // the GONE set above.
        if (TextUtils.isEmpty(nativeAd.getBody())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(TextDecoder.decode(new byte[]{}, 76));
        }

        ViewGroup.LayoutParams params = callToActionView.getLayoutParams();
        // Template 4 uses the full-width action view and stretches the action area; other
        // templates use the compact view with wrapped width. host is given the id of whichever
        // view is used.
        if (adType == 4) {
            ctaView = findViewById(R.id.ad_action_full);
            host.setCtaId(R.id.ad_action_full);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            ctaView = findViewById(R.id.ad_action);
            host.setCtaId(R.id.ad_action);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ctaView.setVisibility(View.VISIBLE);
        ctaView.setText(text);
        callToActionView.setLayoutParams(params);

        String style = adData.getStyle();
        if (!TextUtils.isEmpty(style)) {
            // Only one style value moves the close button to the right edge; this needs
            // closeView's params in the inflated layout to be RelativeLayout params, or the cast
            // throws.
            if (StringDecoder.decode(new byte[]{}, 139).equals(style)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeView.getId());
            }
        }
    }

}
