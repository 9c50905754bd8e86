package com.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The ripple button RippleLoadingView under the name the splash ad view gives it. */
public class RippleButtonView extends RippleLoadingView {
    public RippleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
