package app.ad.manager;

import android.app.Activity;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

/**
 * The screen-cutout helper of a device brand, as WindowInsetsHelper asks it: whether the screen has
 * a notch and its rectangle, answered by the brand's probe (the plain probe finds none).
 */
public class NotchHelper {
    private final app.ui.display.cutout.device.CutoutProbe probe;

    public NotchHelper() {
        this(new app.ui.display.cutout.device.CutoutProbe());
    }

    public NotchHelper(app.ui.display.cutout.device.CutoutProbe probe) {
        this.probe = probe;
    }

    public boolean hasNotch(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return probe.hasStatusBarFlag(activity);
    }

    public Rect getNotchRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        return probe.getInsets(activity);
    }
}
