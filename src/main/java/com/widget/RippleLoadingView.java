/*
 * A RelativeLayout that draws a circular button with a bold white label, two ripples that grow and
 * fade behind it, and three small dots that slide and fade in a loop beside it. The constructor
 * only creates the children; sizes and animations are built on the first measure pass that has
 * known width and height. Every AnimatorSet goes into one list, and all of them are started
 * together at the end of initLayout. Detaching cancels and clears the list and clears the
 * initialized flag, so the next measure rebuilds and restarts everything. Callers style it through
 * setButtonColor, setRipplesColor and the TextView returned by getButtonView.
 */
package com.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.view.CircleView;

import java.util.ArrayList;
import java.util.List;

import sdk.core.base.common.text.EmptyMarker;
import sdk.core.base.common.text.StringCodec;
import sdk.platform.base.common.ui.DisplayUtils;

public class RippleLoadingView extends RelativeLayout {
    private CircleView firstRipple;
    private CircleView secondRipple;
    private CircleView buttonCircle;
    private TextView buttonText;

    private ImageView pulseDot1;
    private ImageView pulseDot2;
    private ImageView pulseDot3;

    /**
     * Last exact width and height from measure specs; both stay 0 under wrap_content, which keeps
     * the layout and animations from ever being built.
     */
    private int viewWidth;
    /**
     * Ripple and dot animator sets, filled by initLayout and placeDot and emptied on detach.
     */
    private List<AnimatorSet> animators;
    private int viewHeight;

    public RippleLoadingView(Context context) {
        this(context, null);
    }

    public RippleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animators = new ArrayList<>();
        initViews();
    }

    /**
     * Ensures initLayout runs once per attach, not on every measure pass.
     */
    private boolean initialized;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        if (!initialized && viewWidth > 0 && viewHeight > 0) {
            initialized = true;  // circle height is two thirds of the view, width is min(height x5, viewWidth x0.8)
            // For a 300x60 view: circleHeight = 40, circleWidth = min(200, 240) = 200.
            int circleHeight = viewHeight * 2 / 3;
            int circleWidth = Math.min(circleHeight * 5, viewWidth * 4 / 5);
            initLayout(circleWidth, circleHeight);
        }
    }

    private void initLayout(int circleWidth, int circleHeight) {
        // Sizes are applied before the animators are created because createRippleAnimator reads
        // viewHeight and the circle size to compute its end values.
        setCircleSize(buttonCircle, circleWidth, circleHeight);


        // 水波纹
        setCircleSize(firstRipple, circleWidth, circleHeight);
        AnimatorSet set = createRippleAnimator(firstRipple, 0, circleWidth, circleHeight);
        animators.add(set);

        setCircleSize(secondRipple, circleWidth, circleHeight);
        // Starting half of the 2000 ms cycle later makes the two ripples alternate rather than
        // pulse together.
        AnimatorSet set2 = createRippleAnimator(secondRipple, 1000, circleWidth, circleHeight);
        animators.add(set2);


        RelativeLayout.LayoutParams textParams = (LayoutParams) buttonText.getLayoutParams();
        textParams.height = circleHeight;
        textParams.width = circleWidth;
        textParams.addRule(CENTER_IN_PARENT);
        buttonText.setLayoutParams(textParams);

        pulseDot1.setImageResource(R.drawable.k7n);
        pulseDot2.setImageResource(R.drawable.k7n);
        pulseDot3.setImageResource(R.drawable.k7n);

        // Delays of 0, 400 and 800 ms stagger the three dots so they travel one after another.
        placeDot(pulseDot1, 0, circleWidth, circleHeight);
        placeDot(pulseDot2, 400, circleWidth, circleHeight);
        placeDot(pulseDot3, 800, circleWidth, circleHeight);

        // Starting only after every set is built keeps the ripples and dots on one shared
        // timeline.
        for (AnimatorSet set1 : animators) {
            set1.start();
        }
    }

    private void initViews() {
        firstRipple = new CircleView(getContext());
        secondRipple = new CircleView(getContext());
        buttonCircle = new CircleView(getContext());
        buttonText = new TextView(getContext());
        pulseDot1 = new ImageView(getContext());
        pulseDot2 = new ImageView(getContext());
        pulseDot3 = new ImageView(getContext());

        // Insertion order is drawing order: the ripples sit behind the button circle, the label
        // covers the circle, and the dots are drawn last.
        addView(firstRipple);
        addView(secondRipple);
        addView(buttonCircle);
        addView(buttonText);
        addView(pulseDot1);
        addView(pulseDot2);
        addView(pulseDot3);


        buttonText.setBackgroundColor(Color.TRANSPARENT);
        buttonText.setId(R.id.uym);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTypeface(Typeface.DEFAULT_BOLD);
        buttonText.setTextColor(Color.WHITE);
        // The 9 dp size is converted to pixels here and set in pixel units, so it scales with
        // screen density.
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(getContext(), 9));
    }

    /**
     * The cast relies on addView having given each child default RelativeLayout params; the radius
     * is set to half the height.
     */
    private void setCircleSize(CircleView view, int width, int height) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        view.setRadius(height / 2);
    }

    private AnimatorSet createRippleAnimator(CircleView circle, long delay, int maxWidth, int maxHeight) {
        final AnimatorSet start = new AnimatorSet();

        // With a 60 px view and a 40 px circle, startY = 20 * 2 / 3 = 13 (integer division).
        int startY = (viewHeight - maxHeight) * 2 / 3;

        // Both end values grow the circle by the same startY pixels: (13 + 200) / 200 = 1.065
        // horizontally and (13 + 40) / 40 = 1.325 vertically.
        float maxXfactor = (startY + maxWidth) * 1f / maxWidth;
        float maxYfactor = (startY + maxHeight) * 1f / maxHeight;
        // Each keyframe list reaches two thirds of its change at the midpoint, then finishes the
        // change, while the third animator fades from 1.0 through 0.7 to 0.0.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(circle, EmptyMarker.decode(new byte[]{}, 253), 1.0f,
                (maxXfactor - 1) * 2f / 3 + 1, maxXfactor);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(circle, StringCodec.limit(new byte[]{}, 65), 1.0f,
                (maxYfactor - 1) * 2f / 3 + 1, maxYfactor);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(circle, EmptyMarker.decode(new byte[]{}, 141), 1.0f, 0.7f, 0.0f);

        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // The set's 2000 ms duration overrides each child's own duration, and the children repeat
        // forever, so the set never ends on its own.
        start.setDuration(2000);
        start.setStartDelay(delay);
        start.play(xAnimator).with(yAnimator).with(alphaAnimator);

        return start;
    }

    private AnimatorSet createWaveAnimator(final View view, long delay, final int circleWidth) {
        final AnimatorSet start = new AnimatorSet();

        // The circleWidth argument is really the dot's travel distance. With a distance of 60,
        // offset = 2 and normalIncrement ≈ 1.657, so index 34 holds about 56.3, and indices 35 to
        // 39 hold 58.4, 58.8, 59.2, 59.6 and 60.
        float offset = (circleWidth / 30f);
        float[] translateValues = new float[40];
        // 35 even steps cover 29/30 of the distance
        float normalIncrement = circleWidth / 30f * 29 / 35f;
        for (int i = 0; i < 35f; i++) {
            translateValues[i] = normalIncrement * i;
        }
        // the last 5 steps cover the remaining thirtieth
        float borderInc = offset / 5;
        for (int i = 35; i < 40; i++) {
            translateValues[i] = circleWidth - offset + borderInc * (i - 34);
        }
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, StringCodec.limit(new byte[]{}, 64), translateValues);
        // Forty values to match the forty translation keyframes: fade in over indices 0 to 10,
        // hold at 1.0 through index 15, then fall in steps of 1/24 to 0.
        float[] alphaValues = new float[]{0.0f, 0.15f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f,
                0.7f, 0.8f, 0.9f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
                0.9583334f, 0.9166667f, 0.875f, 0.8333334f, 0.7916667f, 0.75f,
                0.7083334f, 0.6666667f, 0.625f, 0.5833334f, 0.5416667f,
                0.5f, 0.45833334f, 0.4166667f, 0.375f, 0.33333334f, 0.2916667f,
                0.25f, 0.20833334f, 0.16666667f, 0.125f, 0.083333336f, 0.041666668f,
                0.0f};
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, StringCodec.limit(new byte[]{}, 107), alphaValues);

        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        start.setDuration(2000);
        start.setStartDelay(delay);
        start.play(translationAnimator).with(alphaAnimator);

        return start;
    }

    private void placeDot(final ImageView pulseDot, long delay, final int circleWidth,
                          final int circleHeight) {
        // For a 300 px view and a 200x40 circle: dotSize = 8, rightMargin = (300 - 100) / 2 - 10 =
        // 90.
        int dotSize = circleHeight / 5;
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotSize,
                dotSize);
        dotParams.rightMargin = (viewWidth - circleWidth / 2) / 2 - circleHeight / 4;
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dotParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pulseDot.setLayoutParams(dotParams);

        int margin = DisplayUtils.dpToPx(getContext(), 10);
        // The travel distance is rightMargin minus half the space beside the circle and a 10 dp
        // gap; with a 20 px gap that gives 90 - (50 + 20) = 20.
        AnimatorSet set = createWaveAnimator(pulseDot, delay,
                dotParams.rightMargin - ((viewWidth - circleWidth) / 2 + margin));
        animators.add(set);
    }

    public TextView getButtonView() {
        return buttonText;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Cancelling stops the infinitely repeating children, which would otherwise keep
            // running after the view is gone.
            for (AnimatorSet set : animators) {
                set.cancel();
            }
            animators.clear();
            // 再次附着后重新测量时重建并启动动画
            initialized = false;
        } catch (Exception e) {

        }
    }

    public void setButtonColor(int color) {
        ColorDrawable buttonCircleColor = new ColorDrawable(color);
        buttonCircle.setImageDrawable(buttonCircleColor);
    }

    /**
     * Both ripples share a single ColorDrawable instance of the given color.
     */
    public void setRipplesColor(int color) {
        ColorDrawable rippleCircleColor = new ColorDrawable(color);
        firstRipple.setImageDrawable(rippleCircleColor);
        secondRipple.setImageDrawable(rippleCircleColor);
    }

}
