package app.core.util.common.view;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtils {
    /** Takes a view out of its parent. */
    public static void removeLayout(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
