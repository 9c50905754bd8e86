/*
 * Exercises custom views inside a resumed LauncherActivity: the timing and drawn digits of
 * CountDownView, the children, animators and text size of RippleLoadingView, and how
 * AutoResizeTextView clamps and restores its text size. Each view is measured at an exact size and
 * drawn onto a bitmap canvas. The results are read back through the shadow canvas text history,
 * view getters or a private field read by reflection, and the looper is moved on by hand where
 * timing matters.
 */
package com.ixletro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.view.autosize.AutoResizeTextView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own fully set-up launcher
     * as the views' context.
     */
    private final Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

    @Test
    public void countDownRunsItsTimeAndCallsBackOnFinish() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.x3j, "go").build();
        CountDownView view = new CountDownView(activity, attrs);
        ArrayList<String> calls = new ArrayList<>();
        view.setCountDownTimerListener(new CountDownView.CountDownListener() {
            public void onFinish() { calls.add("finish"); }
            public void onStart() { calls.add("start"); }
        });
        // Length 1000 ms started with 0 ms elapsed: onStart fires at once, and moving the looper
        // on by 1100 ms passes the end, so onFinish fires once.
        view.setTimeLength(1000);
        view.startCountDown(0);
        assertEquals("[start]", calls.toString());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("[start, finish]", calls.toString());
    }

    // What a count down of 5 s shows on its first frame, its text attribute being "go".
    private Canvas drawnCountDown(long elapsed) {
        CountDownView view = new CountDownView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.x3j, "go").build());
        view.setTimeLength(5000);
        // Starting with elapsed ms already gone, 5000 ms long and measured at 100 by 100 px before
        // drawing, so that the shadow canvas records the drawn text.
        view.startCountDown(elapsed);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void countDownDrawsNoStaleText() {
        Canvas canvas = drawnCountDown(0);
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            // Every text drawn on the first frame must be "5"; neither the "go" attribute nor
            // another digit may appear.
            assertEquals("5", shadowOf(canvas).getDrawnTextEvent(i).text);
        }
    }

    @Test
    public void countDownResumedAfterOneSecondShowsFourLeft() {
        // 1000 of 5000 ms gone leaves 4000 ms, shown as "4".
        assertEquals("4", shadowOf(drawnCountDown(1000)).getDrawnTextEvent(0).text);
    }

    @Test
    public void rippleButtonBuildsItsCirclesAndText() {
        RippleLoadingView view = new RippleLoadingView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        // The button view must carry the id given to it in the layout.
        assertEquals(R.id.uym, view.getButtonView().getId());
        int circles = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof CircleView) {
                circles++;
            }
        }
        // Exactly three of the children are CircleViews.
        assertEquals(3, circles);
        view.setButtonColor(0xFF00AA00);
        // Drawing after a colour change must finish without throwing.
        view.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void rippleButtonAnimatesAgainWhenAttachedAgain() {
        RippleLoadingView view = new RippleLoadingView(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 2; i++) {
            // Removing a view that has no parent has no effect, so the first round only adds it,
            // and the second detaches it and attaches it again.
            root.removeView(view);
            root.addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        }
        List<AnimatorSet> animators = ReflectionHelpers.getField(view, "animators");
        // After the second attach the list holds five sets, and the first has been started again.
        assertEquals(5, animators.size());
        assertTrue(animators.get(0).isStarted());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rippleButtonTextIsNineDp() {
        // At xhdpi, 1 dp is 2 px, so 9 dp gives 18 px.
        assertEquals(18f, new RippleLoadingView(activity).getButtonView().getTextSize(), 0.01f);
    }

    @Test
    public void autoResizeTextKeepsItsSizeBetweenItsMinAndMax() {
        AutoResizeTextView view = autoResizeView();
        view.setText("level 3");
        // 30 px lies within 10 to 40 and is kept, 60 is clamped to the 40 maximum, and 4 is raised
        // to the 10 minimum.
        assertEquals(30f, drawnSize(view, 30f), 0.01f);
        assertEquals(40f, drawnSize(view, 60f), 0.01f);
        assertEquals(10f, drawnSize(view, 4f), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoResizeTextGrowsBackForAShortText() {
        AutoResizeTextView view = autoResizeView();
        view.setText("level 3 ".repeat(20));
        assertTrue(drawnSize(view, 30f) < 30f);
        view.setText("level 3");
        assertEquals(30f, drawnSize(view), 0.01f);
    }

    // Margin 0, text size 10 to 40 px.
    private AutoResizeTextView autoResizeView() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gj, "0px").addAttribute(R.attr.f6z, "40px").addAttribute(R.attr.e3o, "10px").build();
        AutoResizeTextView view = new AutoResizeTextView(activity, attrs);
        // -1 is MATCH_PARENT in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    private static float drawnSize(AutoResizeTextView view, float size) {
        // Sets the size in pixels, then returns the size the view settles on after measuring and
        // drawing.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return drawnSize(view);
    }

    private static float drawnSize(AutoResizeTextView view) {
        // The exact 1000 by 100 px measure triggers the fitting, and drawing completes a full pass
        // before the size is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.draw(new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888)));
        return view.getTextSize();
    }
}
