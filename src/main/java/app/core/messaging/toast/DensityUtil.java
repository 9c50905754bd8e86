/*
 * Converts dp values to whole pixel counts using the context's display density.
 */
package app.core.messaging.toast;

import android.content.Context;

// dp-to-px conversions.
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 0.3dp at density 2 gives 1.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
