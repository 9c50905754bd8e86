package app.sdk.ad.nativead;

import android.view.View;

/** The view a native ad is drawn into. */
public interface ViewHost {
    View getView();
}
