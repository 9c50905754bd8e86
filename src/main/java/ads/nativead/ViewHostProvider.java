package ads.nativead;

import android.view.ViewGroup;

/**
 * The container of a native ad view and the ids of its parts that the ad network binds.
 */
public class ViewHostProvider {
    private final ViewGroup container;

    public ViewHostProvider(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
