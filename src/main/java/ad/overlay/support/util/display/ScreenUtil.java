/*
 * Reports portrait for any orientation other than landscape, so square and undefined
 * configurations count as portrait.
 */
package ad.overlay.support.util.display;

import android.app.Activity;
import android.content.res.Configuration;

public final class ScreenUtil {
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
