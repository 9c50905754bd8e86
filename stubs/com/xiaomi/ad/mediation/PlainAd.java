// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
// The shared part of its ads: a plain view with the ad's text that reports a click when pressed
// and a close button that reports the close.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlainAd {
    public final String placementId;
    public FrameLayout view;

    public PlainAd(String placementId) { this.placementId = placementId; }

    /** A request with no placement has no ad to answer. */
    public static boolean hasFill(String placementId) { return !TextUtils.isEmpty(placementId); }

    public static MMAdError noFill(String placementId) {
        return new MMAdError(MMAdError.NO_AD, "no ad for placement '" + placementId + "'");
    }

    public String getTitle() { return "Ad " + placementId; }

    /** Builds the ad view: pressing it runs onClick, its close button runs onClose. */
    public FrameLayout buildView(Context context, Runnable onClick, Runnable onClose) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(40, 60, 90));
        TextView body = new TextView(context);
        body.setText(getTitle());
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> onClick.run());
        view.addView(body, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setOnClickListener(v -> { remove(); onClose.run(); });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return view;
    }

    /** Shows the view over the activity's content. */
    public void showOn(Activity activity, Runnable onClick, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(buildView(activity, onClick, onClose), new FrameLayout.LayoutParams(-1, -1));
    }

    public View getCloseView() { return view == null ? null : view.getChildAt(1); }

    public void remove() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
