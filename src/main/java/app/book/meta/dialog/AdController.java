/*
 * Builds a full-screen, see-through dialog from a layout resource that it finds by name at run
 * time, then wires three clickable views to listeners that callers supply afterwards through the
 * setters. All setup runs from the constructor. It resolves the view ids, orders two linear blocks
 * by an integer read from shared preferences, and sizes the content panel and header image from
 * the display dimensions. In landscape it also sizes the close button. When the layout name does
 * not resolve, nothing is inflated and every view field stays null, so the close and secondary
 * setters depend on the layout having been found.
 */
package app.book.meta.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.asset.loader.LogUtils;
import app.asset.loader.SpUtils;
import app.core.messaging.toast.DensityUtil;
import app.lib.strings.codec.impl.StringDecoder;
import app.lib.strings.codec.impl.TextDecoder;

public class AdController extends Dialog
{
    /**
     * Resource id of the first block. It is kept because it also serves as the anchor of the BELOW
     * rule when the mode is 0.
     */
    public int firstLayoutId;
    public ImageView closeButton;
    public LinearLayout firstLayout;
    public ImageView headerImage;
    /**
     * The listeners start as null, and each click handler checks for null, so a click does nothing
     * until a setter supplies a callback.
     */
    public View.OnClickListener closeListener = null;
    public View.OnClickListener actionListener = null;
    public View.OnClickListener secondaryListener = null;
    public int secondLayoutId;
    /**
     * A mode of 0 places the second block under the first, and 1 places the first under the
     * second. Any other value leaves both blocks as the layout file arranged them.
     */
    public int layoutMode;
    public LinearLayout secondLayout;
    public View actionView;
    public View secondaryView;
    public LinearLayout contentLayout;

    public AdController(Context context)
    {
        super(context);
        initViews(context);
    }

    public void initViews(Context context)
    {
        // getIdentifier returns 0 when no resource matches. The whole setup below is skipped in
        // that case.
        int layoutId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 61), context.getPackageName());
        // The mode defaults to 0 when nothing is stored.
        this.layoutMode = SpUtils.getInt(TextDecoder.decode(new byte[]{}, 130), StringDecoder.decode(new byte[]{}, 58), 0);
        if (layoutId != 0)
        {
            // The view is inflated without a parent. Its root must be a RelativeLayout, because
            // the cast and every RelativeLayout.LayoutParams below rely on it.
            RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(layoutId, null);
            // contentId and imageId stay as locals because the sizing rules later anchor the
            // header image above the content panel and the close button to the right of the image.
            int contentId = context.getResources().getIdentifier(TextDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 151), context.getPackageName());
            int imageId = context.getResources().getIdentifier(TextDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 24), context.getPackageName());
            this.contentLayout = ((LinearLayout)layout.findViewById(contentId));
            this.headerImage = ((ImageView)layout.findViewById(imageId));
            this.actionView = layout.findViewById(context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 169), TextDecoder.decode(new byte[]{}, 135), context.getPackageName()));
            this.secondaryView = layout.findViewById(context.getResources().getIdentifier(TextDecoder.decode(new byte[]{}, 251), TextDecoder.decode(new byte[]{}, 121), context.getPackageName()));
            this.closeButton = ((ImageView)layout.findViewById(context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 111), TextDecoder.decode(new byte[]{}, 7), context.getPackageName())));
            this.firstLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 216), StringDecoder.decode(new byte[]{}, 188), getContext().getPackageName());
            this.secondLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 40), TextDecoder.decode(new byte[]{}, 11), getContext().getPackageName());
            this.firstLayout = ((LinearLayout)layout.findViewById(this.firstLayoutId));
            this.secondLayout = ((LinearLayout)layout.findViewById(this.secondLayoutId));
            // The stored mode decides which of the two blocks is placed below the other
            if (this.layoutMode == 0)
            {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Replacing the params drops any
                // rules from the layout file and adds a 20dp gap under the anchor block.
                RelativeLayout.LayoutParams orderParams = new RelativeLayout.LayoutParams(-1, -2);
                orderParams.addRule(RelativeLayout.BELOW, this.firstLayoutId);
                orderParams.topMargin = DensityUtil.dpToPx(context, 20.0F);
                this.secondLayout.setLayoutParams(orderParams);
            }
            else if (this.layoutMode == 1)
            {
                RelativeLayout.LayoutParams orderParams = new RelativeLayout.LayoutParams(-1, -2);
                orderParams.addRule(RelativeLayout.BELOW, this.secondLayoutId);
                orderParams.topMargin = DensityUtil.dpToPx(context, 20.0F);
                this.firstLayout.setLayoutParams(orderParams);
            }
            this.closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The click fades the tapped view from transparent to opaque over 300 ms. The
                    // caller's listener runs next, and the dialog is dismissed whether or not a
                    // listener is set.
                    ObjectAnimator.ofFloat(view, View.ALPHA, new float[] { 0.0F, 1.0F }).setDuration(300L).start();
                    if (AdController.this.closeListener != null)
                        AdController.this.closeListener.onClick(view);
                    AdController.this.dismiss();
                }
            });
            // Unlike the close button, the action view never dismisses the dialog. Closing is left
            // to the listener.
            this.actionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (AdController.this.actionListener != null)
                        AdController.this.actionListener.onClick(view);
                }
            });
            this.secondaryView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (AdController.this.secondaryListener != null)
                        AdController.this.secondaryListener.onClick(view);
                }
            });
            // The metrics follow the current orientation, so width greater than height selects the
            // landscape sizing.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // At a density of 2, the image height is 120 px and the default content size is 680
            // px.
            int imageHeight = DensityUtil.dpToPx(context, 60.0F);
            int contentSize = DensityUtil.dpToPx(context, 340.0F);
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 90) + contentSize + TextDecoder.decode(new byte[]{}, 155) + width + StringDecoder.decode(new byte[]{}, 145) + height);
            if (width > height)
            {
                // Landscape: the content is sized from the screen height, capped at the default size
                if (contentSize <= height)
                    height = contentSize;
                int side = height - imageHeight;
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(side, side - DensityUtil.dpToPx(context, 10.0F));
                // Rule 13 is CENTER_IN_PARENT. The negative bottom margin shifts the centred panel
                // by the image height.
                contentParams.bottomMargin = (imageHeight * -1);
                contentParams.addRule(13);
                this.contentLayout.setLayoutParams(contentParams);
                LogUtils.logDebug(TextDecoder.decode(new byte[]{}, 60), TextDecoder.decode(new byte[]{}, 233) + height);
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 1), TextDecoder.decode(new byte[]{}, 135) + imageHeight);
                int imageMargin = DensityUtil.dpToPx(context, 70.0F);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(height - imageMargin * 2, imageHeight);
                // Rule 2 (ABOVE) puts the image over the panel, and rule 14 centres it
                // horizontally. The -34dp bottom margin makes the image overlap the panel's top
                // edge.
                imageParams.bottomMargin = DensityUtil.dpToPx(context, -34.0F);
                imageParams.topMargin = DensityUtil.dpToPx(context, 10.0F);
                imageParams.addRule(2, contentId);
                imageParams.addRule(14);
                this.headerImage.setLayoutParams(imageParams);
                int closeSize = DensityUtil.dpToPx(context, 40.0F);
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
                // Rule 1 is RIGHT_OF, so the 40dp close button sits beside the header image,
                // offset 10dp left and 18dp down.
                closeParams.addRule(1, imageId);
                closeParams.leftMargin = DensityUtil.dpToPx(context, 10.0F);
                closeParams.topMargin = DensityUtil.dpToPx(context, 18.0F);
                this.closeButton.setLayoutParams(closeParams);
            }
            else
            {
                // Portrait keeps the panel at the parent's full width minus 30dp on each side,
                // with a fixed 340dp height, centred. The close button keeps its inflated params
                // here.
                int margin = DensityUtil.dpToPx(context, 30.0F);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, contentSize);
                contentParams.rightMargin = margin;
                contentParams.leftMargin = margin;
                contentParams.addRule(13);
                this.contentLayout.setLayoutParams(contentParams);
                int imageMargin = DensityUtil.dpToPx(context, 70.0F);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(-1, imageHeight);
                imageParams.rightMargin = imageMargin;
                imageParams.leftMargin = imageMargin;
                // In portrait the image overlaps the panel by 22dp instead of 34dp.
                imageParams.bottomMargin = DensityUtil.dpToPx(context, -22.0F);
                imageParams.addRule(2, contentId);
                imageParams.addRule(14);
                this.headerImage.setLayoutParams(imageParams);
            }
            // Feature 1 is FEATURE_NO_TITLE. It must be requested before setContentView, or
            // Android throws.
            requestWindowFeature(1);
            setContentView(layout, new FrameLayout.LayoutParams(-1, -1));
            Window window = getWindow();
            if (window != null)
            {
                // Clearing the dim, setting the dim amount to 0 and using a colour-0 background
                // leave only the layout visible. Zero decor padding with a -1, -1 window size lets
                // the layout span the whole screen.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -1);
                window.setDimAmount(0.0F);
            }
        }
    }

    /**
     * Passing null here changes no visibility, so the action view stays shown even with no
     * listener.
     */
    public void setActionListener(View.OnClickListener listener)
    {
        this.actionListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener)
    {
        // A null listener hides the close button entirely (GONE, not just invisible), so the
        // dialog can no longer be closed with that button.
        int visibility = listener == null ? View.GONE : View.VISIBLE;
        this.closeButton.setVisibility(visibility);
        this.closeListener = listener;
    }

    public void setSecondaryListener(View.OnClickListener listener)
    {
        // The secondary view follows the same rule: it is shown only while a listener is set.
        int visibility = listener == null ? View.GONE : View.VISIBLE;
        this.secondaryView.setVisibility(visibility);
        this.secondaryListener = listener;
    }
}
