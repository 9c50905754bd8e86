/*
 * Thin alias that detaches a view from its parent through LayoutUtils.
 */
package app.core.util.common.view;

import android.view.View;

public final class ViewUtils {
    public static void removeView(View view) {
        LayoutUtils.removeLayout(view);
    }
}
