package com.ixletro.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ex.wtdr.mi.R;
import com.launcher.LauncherActivity;
import com.view.CircleView;
import com.widget.RippleLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import app.view.autosize.AutoResizeTextView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

    @Test
    public void countDownRunsItsTimeAndCallsBackOnFinish() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.x3j, "go").build();
        CountDownView view = new CountDownView(activity, attrs);
        ArrayList<String> calls = new ArrayList<>();
        view.setCountDownTimerListener(new CountDownView.CountDownListener() {
            public void onFinish2() { calls.add("finish"); }
            public void onStart() { calls.add("start"); }
        });
        view.setTimeLength(1000);
        view.startCountDown(0);
        assertEquals("[start]", calls.toString());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("[start, finish]", calls.toString());
    }

    @Test
    public void rippleButtonBuildsItsCirclesAndText() {
        RippleLoadingView view = new RippleLoadingView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        assertEquals(R.id.uym, view.getButtonView().getId());
        int circles = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof CircleView) {
                circles++;
            }
        }
        assertEquals(3, circles);
        view.setButtonColor(0xFF00AA00);
        view.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void autoResizeTextKeepsItsSizeBetweenItsMinAndMax() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gj, "0px").addAttribute(R.attr.f6z, "40px").addAttribute(R.attr.e3o, "10px").build();
        AutoResizeTextView view = new AutoResizeTextView(activity, attrs);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        view.setText("level 3");
        assertEquals(30f, drawnSize(view, 30f), 0.01f);
        assertEquals(40f, drawnSize(view, 60f), 0.01f);
        assertEquals(10f, drawnSize(view, 4f), 0.01f);
    }

    private static float drawnSize(AutoResizeTextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.draw(new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)));
        return view.getTextSize();
    }
}
