package ad.overlay.dual.view;

import android.view.ViewGroup;

import ads.nativead.ViewHostProvider;

/** The native ad view binder under the names the splash view gives its parts. */
public final class AdViews {
    public static class AdViewHost extends ViewHostProvider {
        public AdViewHost(ViewGroup container) {
            super(container);
        }

        public void buttonText(int id) {
            setActionId(id);
        }

        public void initViews(int id) {
            setTitleId(id);
        }

        public void firstRipple(int id) {
            addClickableId(id);
        }

        public void pulseDot3(int id) {
            setMediaId(id);
        }

        public void viewHeight(int id) {
            setButtonContainerId(id);
        }
    }
}
