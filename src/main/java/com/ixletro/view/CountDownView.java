/*
 * Draws a circular countdown: a filled background circle, a stroked arc that grows clockwise from
 * the top as time passes, and the text, which is normally the whole seconds left. startCountDown
 * creates a CountDownTimer that ticks every 50 ms. Its callbacks write sweepAngle and text and
 * call invalidate, and onDraw reads those same fields, so the timer and the drawing share that
 * state. timeLength is read when the timer is built, so setTimeLength has to be called before
 * startCountDown. The listener gets onStart before the timer is created and onFinish once it
 * completes.
 */
package com.ixletro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ex.wtdr.mi.R;

import runtime.support.strings.decode.core.StringDecoder;
import runtime.support.strings.decode.core.StringDecoder2;
import app.asset.loader.LogUtils;

public class CountDownView extends View {
    private static final int DEFAULT_ARC_COLOR = 0xFF6ADBFE;
    private static final float DEFAULT_TEXT_SIZE = 50f;
    private static final float DEFAULT_STROKE_WIDTH = 5f;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_BACKGROUND_COLOR = 0x50555555;
    private static final String TAG = CountDownView.class.getSimpleName();
    private String defaultText = "";
    private int backgroundColor, arcColor, textColor;
    private float strokeWidth, sweepAngle = 0, textSize;
    private Paint circlePaint, arcPaint;
    private TextPaint textPaint;
    private CountDownListener listener;
    private StaticLayout textLayout;
    private String text;
    private long timeLength = 5000;
    public CountDownTimer timer = null;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The getColor, getDimension and getString calls below index this array by position. Index
        // 0 is the background color, 1 the arc color, 2 the stroke width, 3 the text, 4 the text
        // color and 5 the text size.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.nd1,
                R.attr.l8k, R.attr.rt9, R.attr.x3j, R.attr.rff, R.attr.xpl});
        backgroundColor = array.getColor(0, DEFAULT_BACKGROUND_COLOR);
        strokeWidth = array.getDimension(2, DEFAULT_STROKE_WIDTH);
        arcColor = array.getColor(1, DEFAULT_ARC_COLOR);
        text = array.getString(3);
        if (text == null) {
            text = defaultText;
        }
        textSize = array.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = array.getColor(4, DEFAULT_TEXT_COLOR);
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(backgroundColor);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        int textWidth = (int) textPaint.measureText(text);
        // The layout is exactly as wide as the text on one line; empty text gives a width of 0.
        // onMeasure reads this layout, so it has to exist before the first measure pass.
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        int minSize = Math.min(measureWidth, measureHeight);
        // The measured size is an int, so halving it truncates before the value is stored as a
        // float: a width of 101 gives a centerX of 50, not 50.5.
        float centerX = measureWidth / 2, centerY = measureHeight / 2;
        canvas.drawCircle(centerX, centerY, minSize / 2, circlePaint);

        float left, top, right, bottom;
        // The arc's bounds are a square of side minSize centred in the view and inset by half the
        // stroke, so the stroke stays inside the view. For width 200, height 100 and stroke 5, the
        // bounds are 52.5, 2.5, 147.5, 97.5.
        if (measureWidth > measureHeight) {
            left = centerX - minSize / 2 + strokeWidth / 2;
            top = 0 + strokeWidth / 2;
            right = centerX + minSize / 2 - strokeWidth / 2;
            bottom = measureHeight - strokeWidth / 2;
        } else {
            left = 0 + strokeWidth / 2;
            top = centerY - minSize / 2 + strokeWidth / 2;
            right = measureWidth - strokeWidth / 2;
            bottom = centerY - strokeWidth / 2 + minSize / 2;
        }
        final RectF oval = new RectF(left, top, right, bottom);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweepAngle runs from 0 up to 360
        // clockwise.
        canvas.drawArc(oval, -90, sweepAngle, false, arcPaint);

        // Shifting the baseline down by half the text size minus the descent places the glyphs
        // roughly centred on centerY.
        float baseline = centerY - textPaint.descent() + textPaint.getTextSize() / 2;
        canvas.drawText(text, centerX, baseline, textPaint);

        // the layout follows the live text, not the one it was first built from; rebuilt only when the text changes
        if (!text.contentEquals(textLayout.getText())) {
            textLayout = new StaticLayout(text, textPaint, (int) textPaint.measureText(text), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
        }
        // Moves the canvas origin so the layout's top edge sits half its height above the centre
        // before the layout is drawn.
        canvas.translate(centerX, centerY - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec); //模式
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec); //模式；

        // In any mode other than EXACTLY, the view takes the size of the text layout; otherwise it
        // uses the size the parent requires.
        width = widthMeasureMode != MeasureSpec.EXACTLY ? textLayout.getWidth() : width;
        height = heightMeasureMode != MeasureSpec.EXACTLY ? textLayout.getHeight() : height;
        setMeasuredDimension(width, height);
    }

    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setEndText(String text) {
        this.text = text;
        // When the new text is non-empty and equals one particular constant, the text paint drops
        // to size 35. Nothing here sets the size back afterwards.
        if (textPaint != null && !TextUtils.isEmpty(text) && text.equals(StringDecoder2.decode(new byte[]{}, 230))) {
            textPaint.setTextSize(35);
        }
        invalidate();
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
        // Shows whole seconds using integer division, so 5000 and 5999 both display "5".
        this.text = String.valueOf(this.timeLength / 1000);
        invalidate();
    }

    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * elapsedMillis lets a countdown resume part-way. Any timer already running is cancelled
     * before the new one is built.
     */
    public void startCountDown(long elapsedMillis) {
        if (null != listener) {
            listener.onStart();
        }
        if (timer != null) {
            timer.cancel();
        }

        // elapsedMillis 为已经走过的时间，与计时器一致：弧为已过部分，数字为剩余秒数
        if (elapsedMillis > 0) {
            // With a timeLength of 5000 and 1250 ms elapsed, the arc starts at 90 degrees and the
            // text shows 3750 / 1000 = "3".
            sweepAngle = ((float) elapsedMillis / timeLength) * 360;
            text = String.valueOf((timeLength - elapsedMillis) / 1000);
            // The second count is replaced by another fixed string only when it matches a given
            // constant and at least 50 ms remain.
            if (text.equals(StringDecoder.limit(new byte[]{}, 45)) && (timeLength - elapsedMillis) / 50 > 0) {
                text = StringDecoder2.decode(new byte[]{}, 155);
            }
            invalidate();
        } else {
            // A zero or negative elapsed time resets to a full run, so the timer's duration cannot
            // exceed timeLength.
            sweepAngle = 0;
            elapsedMillis = 0;
        }
        LogUtils.logDebugMessage(TAG, StringDecoder.limit(new byte[]{}, 106) + timeLength + StringDecoder2.decode(new byte[]{}, 238) + elapsedMillis);
        // The timer runs only for the remaining time, with a tick every 50 ms.
        timer = new CountDownTimer(timeLength - elapsedMillis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is measured against the whole timeLength, not the remaining time. For a
                // timeLength of 5000, a millisUntilFinished of 3750 gives 90 degrees.
                sweepAngle = ((float) (timeLength - millisUntilFinished) / timeLength) * 360;
                text = String.valueOf(millisUntilFinished / 1000);
                if (text.equals(StringDecoder2.decode(new byte[]{}, 173)) && millisUntilFinished / 50 > 0) {
                    text = StringDecoder2.decode(new byte[]{}, 7);
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                // The last tick can land short of the end, so finishing forces the arc to a full
                // circle before the listener is told.
                sweepAngle = 360;
                invalidate();
                if (null != listener) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * cancelTimer only calls CountDownTimer.cancel, so a cancelled countdown never reaches
     * onFinish.
     */
    public interface CountDownListener {
        void onFinish();

        void onStart();
    }
}
