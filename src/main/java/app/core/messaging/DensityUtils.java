package app.core.messaging;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import app.core.messaging.toast.DensityUtil;

// dp-to-px conversions.
public final class DensityUtils {
    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static float toPixels(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // Width in px of dp density-independent pixels, at most the screen width.
    public static int getWidth(Activity activity, int dp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.min(dpToPx(activity, dp), metrics.widthPixels);
    }
}
