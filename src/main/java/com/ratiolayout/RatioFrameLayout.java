package com.ratiolayout;

import android.content.Context;
import android.util.AttributeSet;

/** The ratio frame com.widget.RatioFrameLayout under the name some ad views give it. */
public class RatioFrameLayout extends com.widget.RatioFrameLayout {
    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
