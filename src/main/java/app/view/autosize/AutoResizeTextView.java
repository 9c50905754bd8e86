package app.view.autosize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ex.wtdr.mi.R;

import app.asset.loader.Logger;
import app.core.messaging.DensityUtils;
import app.text.decoder.StringDecoder;
import app.text.decoder.StringDecoder2;

/**
 * it resizes the text inside the box
 */

@SuppressLint("AppCompatCustomView")
public class AutoResizeTextView extends TextView {

    public float mMinTextSize = 4f;
    public float mMaxTextSize = 10f;
    public float mMargin = 6f;
    public int availableWidth;
    // the size last set on the view, and the size the last fit gave it
    public float mRequestedTextSize;
    public float mFittedTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
        init(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Default min and max text size, converted to pixels
        mMinTextSize = DensityUtils.toPixels(context, 8);
        mMaxTextSize = DensityUtils.toPixels(context, 14);
        // Default horizontal margin, converted to pixels
        mMargin = DensityUtils.toPixels(context, 6);
        if (attrs != null) {
            int[] attributes = new int[]{R.attr.gj,
                    R.attr.f6z,
                    R.attr.e3o};
            TypedArray ta = context.obtainStyledAttributes(attrs, attributes);
            mMinTextSize = ta.getDimension(2, mMinTextSize);
            mMaxTextSize = ta.getDimension(1, mMaxTextSize);
            mMargin = ta.getDimension(0, mMargin);
            ta.recycle();
        }
    }


    /**
     * Get textWidth as the sum of the rounded-up widths of all characters
     */
    public int measureTextWidth(Paint paint, String text) {
        int textWidth = 0; // result
        // if the string is not null
        if (text != null && text.length() > 0) {
            int size = text.length(); // Array size text length
            float[] widths = new float[size]; // create float array
            paint.getTextWidths(text, widths); // measure length of each character in array of width's
            // loop width's
            for (float ww : widths) {
                // Add the rounded-up width
                textWidth += (int) Math.ceil(ww);
            }
        }
        return textWidth;
    }

    // We dont care the onMeasure size, we need the available with in our view
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // AVAILABLE WIDTH==MEASURED_WIDTH-MARGIN
        availableWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) - mMargin);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Start from the text size last set on the view, not from one an earlier fit shrank it to
        if (getTextSize() != mFittedTextSize) {
            mRequestedTextSize = getTextSize();
        }
        float maxTextSize = mRequestedTextSize;
        Paint paint = new Paint(getPaint());
        paint.setTextSize(maxTextSize);

        float finalValue = maxTextSize;
        float textWidth = measureTextWidth(paint, getText().toString());
        // shrink the text proportionally when it does not fit the available width
        if (textWidth > this.availableWidth) {
            finalValue = this.availableWidth / (textWidth / maxTextSize);
        }
        if (finalValue < mMinTextSize)
            finalValue = mMinTextSize;

        // if the final value is more than maximum limit then conside max
        if (finalValue > mMaxTextSize)
            finalValue = mMaxTextSize;

        Logger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 96), StringDecoder.decode(new byte[]{}, 197)+finalValue);
        Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 85)+mMaxTextSize);

        mFittedTextSize = finalValue;
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalValue);

        super.onDraw(canvas);
    }

    public float getmMinTextSize() {
        return mMinTextSize;
    }

    public void setmMinTextSize(float mMinTextSize) {
        this.mMinTextSize = mMinTextSize;
    }

    public float getmMaxTextSize() {
        return mMaxTextSize;
    }

    public void setmMaxTextSize(float mMaxTextSize) {
        this.mMaxTextSize = mMaxTextSize;
    }

    public float getmMargin() {
        return mMargin;
    }

    public void setmMargin(float mMargin) {
        this.mMargin = mMargin;
    }
}
