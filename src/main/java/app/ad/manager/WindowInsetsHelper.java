/*
 * Computes the part of an activity's window that is visible and clear of any display cutout, and
 * reports whether a cutout exists. getContentRect starts from the decor view's visible display
 * frame and shrinks it by insets chosen by API level: above 28 it uses the platform DisplayCutout
 * safe insets, from 26 to 28 it uses a NotchHelper picked by Build.BRAND, and below 26 it uses
 * zero insets. hasDisplayCutout follows the same three-way split. Both static entry points go
 * through the single INSTANCE, which is built when the class loads.
 */
package app.ad.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import app.res.text.codec.strings.AltStringDecoder;
import app.res.text.codec.strings.StringDecoder;
import lib.support.checks.Preconditions;

/**
 * Holds no per-call state, so every caller can share the one instance.
 */
public final class WindowInsetsHelper {
    /**
     * Assigned in the static block at the end of the class.
     */
    public static final WindowInsetsHelper INSTANCE;

    /**
     * Worked example: a visible frame of (0,0,1080,2340) with a top safe inset of 80 and zero
     * elsewhere gives (0,80,1080,2340). Right and bottom insets are subtracted, so those edges
     * move inward.
     */
    public static final Rect getContentRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        Preconditions.checkParameterNotNull(activity, StringDecoder.decode(new byte[]{}, 125));
        Rect contentRect = WindowInsetsHelper.INSTANCE.getVisibleFrame(activity);
        // Level 28 itself takes the brand-helper path, because the first test is strictly greater
        // than 28.
        Rect windowInsets = Build.VERSION.SDK_INT > 28 ? WindowInsetsHelper.INSTANCE.getSystemCutoutRect(activity) : (Build.VERSION.SDK_INT >= 26 ? WindowInsetsHelper.INSTANCE.getRomCutoutRect(activity) : new Rect(0, 0, 0, 0));
        contentRect.left += windowInsets.left;
        contentRect.top += windowInsets.top;
        contentRect.right -= windowInsets.right;
        contentRect.bottom -= windowInsets.bottom;
        return contentRect;
    }

    /**
     * On levels above 28 it returns true only when the decor view reports a non-null
     * DisplayCutout. From 26 to 28 it defers to the brand helper, and below 26 it is always false.
     */
    public static final boolean hasDisplayCutout(Activity activity) throws IllegalAccessException, InvocationTargetException {
        Preconditions.checkParameterNotNull(activity, AltStringDecoder.decode(new byte[]{}, 122));
        if (Build.VERSION.SDK_INT > 28) {
            if (WindowInsetsHelper.INSTANCE.getDisplayCutout(activity) != null) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            return WindowInsetsHelper.INSTANCE.getRomHelper().hasNotch(activity);
        }
        return false;
    }

    // Picks the cutout helper matching the device brand
    @RequiresApi(26)
    public final NotchHelper getRomHelper() {
        String string = getBrand();
        Locale ROOT = Locale.ROOT;
        Preconditions.checkValueNotNull(ROOT, AltStringDecoder.decode(new byte[]{}, 131));
        if (string != null) {
            // Uppercasing with Locale.ROOT keeps the brand match independent of the device's
            // default locale.
            String upperCase = string.toUpperCase(ROOT);
            Preconditions.checkValueNotNull(upperCase, StringDecoder.decode(new byte[]{}, 11));
            // The switch on hashCode only narrows the choice. The equals check confirms the exact
            // brand, so a hash collision still falls through to the default helper.
            switch (upperCase.hashCode()) {
                case -1706170181:
                    if (upperCase.equals(StringDecoder.decode(new byte[]{}, 0))) {
                        return new SettingsNotchHelper();
                    }
                    break;
                case 2432928:
                    if (upperCase.equals(AltStringDecoder.decode(new byte[]{}, 114))) {
                        return new FeatureNotchHelper();
                    }
                    break;
                case 2634924:
                    if (upperCase.equals(AltStringDecoder.decode(new byte[]{}, 184))) {
                        return new FlagNotchHelper();
                    }
                    break;
                case 2141820391:
                    if (upperCase.equals(AltStringDecoder.decode(new byte[]{}, 16))) {
                        return new CutoutSizeNotchHelper();
                    }
                    break;
            }
            // Used for any brand outside the four cases, and for a hash match whose equals check
            // fails.
            return new NotchHelper();
        }
        // Reached only when getBrand returned null.
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, 149));
    }

    public final Rect getVisibleFrame(Activity activity) {
        // A new Rect is filled on each call, so getContentRect can change its edges without
        // affecting any other caller.
        Rect contentRect = new Rect();
        Window window = activity.getWindow();
        Preconditions.checkValueNotNull(window, StringDecoder.decode(new byte[]{}, 4));
        // Fills the Rect with the overall visible display area the window is positioned in, which
        // leaves out system decorations such as the status bar.
        window.getDecorView().getWindowVisibleDisplayFrame(contentRect);
        return contentRect;
    }

    public final String getBrand() {
        // This reads Build.BRAND; the variable name does not change that.
        String MANUFACTURER = Build.BRAND;
        Preconditions.checkValueNotNull(MANUFACTURER, StringDecoder.decode(new byte[]{}, 128));
        return MANUFACTURER;
    }

    @RequiresApi(26)
    public final Rect getRomCutoutRect(Activity activity) throws IllegalAccessException, InvocationTargetException {
        NotchHelper romHelper = getRomHelper();
        // With no notch it returns an empty Rect, so the edge adjustments in getContentRect add
        // and subtract zero.
        return romHelper.hasNotch(activity) ? romHelper.getNotchRect(activity) : new Rect();
    }

    @RequiresApi(28)
    public final Rect getSystemCutoutRect(Activity activity) {
        DisplayCutout displayCutout = getDisplayCutout(activity);
        // The safe insets are distances in from each screen edge, packed into the Rect's left,
        // top, right and bottom fields. They are not coordinates.
        return displayCutout == null ? new Rect() : new Rect(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
    }

    @RequiresApi(28)
    public final DisplayCutout getDisplayCutout(Activity activity) {
        Window window = activity.getWindow();
        Preconditions.checkValueNotNull(window, AltStringDecoder.decode(new byte[]{}, 198));
        View it = window.getDecorView();
        Preconditions.checkValueNotNull(it, AltStringDecoder.decode(new byte[]{}, 215));
        WindowInsets rootWindowInsets = it.getRootWindowInsets();
        // Root insets are absent until the decor view is attached to a window, so calling too
        // early throws here instead of returning null.
        if (rootWindowInsets == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, 244));
        }
        return rootWindowInsets.getDisplayCutout();
    }

    static {
        // Eager creation at class load means INSTANCE is never null when the static methods use
        // it.
        INSTANCE = new WindowInsetsHelper();
    }
}
