package ad.overlay.dual.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Readies the network's media view in its frame: it fills the frame, centred. */
public final class MediaViewHelper {
    public static void prepare(View mediaView) {
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = android.view.Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(params);
        }
    }
}
