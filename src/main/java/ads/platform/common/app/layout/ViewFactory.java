package ads.platform.common.app.layout;

import android.util.SparseArray;
import android.view.View;

/** Views that stand behind an ad container, by slot. */
public class ViewFactory {
    private static ViewFactory instance;
    private final SparseArray<View> views = new SparseArray<>();

    public static synchronized ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }
        return instance;
    }

    public void putContainer(int slot, View view) {
        views.put(slot, view);
    }

    /** The view of a slot, taken out of its old parent; with remove, forgotten afterwards. */
    public View getContainerFor(int slot, boolean remove) {
        View view = views.get(slot);
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        if (remove) {
            views.remove(slot);
        }
        return view;
    }
}
