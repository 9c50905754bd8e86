package ad.overlay.dual.view;

import android.view.ViewGroup;

import ads.nativead.ViewHostProvider;

/** The native ad view binder of the splash view. */
public final class AdViews {
    public static class AdViewHost extends ViewHostProvider {
        public AdViewHost(ViewGroup container) {
            super(container);
        }
    }
}
