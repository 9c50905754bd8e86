package com.ripplebutton;

import android.content.Context;
import android.util.AttributeSet;

import com.widget.RippleLoadingView;

/** The ripple button RippleLoadingView under the name the ad card view gives it. */
public class RippleButton extends RippleLoadingView {
    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
