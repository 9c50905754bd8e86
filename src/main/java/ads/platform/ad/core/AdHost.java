/*
 * Lets a native ad view be placed in the host's activity, tagged with its ad type.
 */
package ads.platform.ad.core;

import android.app.Activity;
import android.view.View;

public interface AdHost {
    Activity getActivity();

    void attachView(View view, String tag);
}
