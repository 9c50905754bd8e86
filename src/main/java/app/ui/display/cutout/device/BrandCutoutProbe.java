/*
 * A CutoutProbe subclass with two lookups. The first reads a cutout size from a dimension resource
 * found by name. The second reads a property by calling, through reflection, a static method on a
 * class named in the constructor. getInsets uses its own resource when it is found and nonzero and
 * falls back to the base lookup otherwise; hasStatusBarFlag compares the reflected value with a
 * fixed string.
 */
package app.ui.display.cutout.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.Method;

import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.StringDecoder2;
import lib.support.internal.Preconditions;

public final class BrandCutoutProbe extends CutoutProbe {
    /**
     * Class that invokeStringMethod loads, set once in the constructor.
     */
    public final java.lang.String reflectClassName;

    public BrandCutoutProbe() {
        super();
        this.reflectClassName = StringDecoder2.decode(new byte[]{}, 70);
    }

    @Override // app.ui.display.cutout.device.CutoutProbe
    public Rect getInsets(Context context) {
        Preconditions.checkParameterNotNull(context, StringDecoder2.decode(new byte[]{}, 69));
        // getIdentifier returns 0 when no resource matches, which leaves the size at 0.
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 118), StringDecoder.decode(new byte[]{}, 118));
        int dimensionPixelSize = 0;
        if(resourceId > 0) {
            // getDimensionPixelSize rounds to whole pixels and makes any nonzero dimension at
            // least 1 pixel.
            dimensionPixelSize = context.getResources().getDimensionPixelSize(resourceId);
        }

        // A size of 0, from a missing or zero resource, falls back to the base class's resource.
        // For example, 80 px with rotation 0 gives Rect(0, 80, 0, 0).
        return dimensionPixelSize == 0 ? super.getInsets(context) : this.getRotatedInsets(context, dimensionPixelSize);
    }

    // Calls a static (String, String) method on the named class by reflection; falls back to the default value on any failure.
    @SuppressLint("PrivateApi")
    public final String invokeStringMethod(String key, String defaultValue) {
        Preconditions.checkParameterNotNull(key, StringDecoder.decode(new byte[]{}, 161));
        Preconditions.checkParameterNotNull(defaultValue, StringDecoder.decode(new byte[]{}, 239));
        try {
            // Class.forName throws ClassNotFoundException when the class is absent, and the catch
            // below then returns the default.
            Class<?> targetClass = Class.forName(this.reflectClassName);
            Preconditions.checkExpressionNotNull(targetClass, StringDecoder.decode(new byte[]{}, 121));
            // getMethod finds only public methods, inherited ones included.
            Method method = targetClass.getMethod(StringDecoder.decode(new byte[]{}, 32), String.class, String.class);
            Preconditions.checkExpressionNotNull(method, StringDecoder2.decode(new byte[]{}, 165));
            // For a static method the target argument is ignored. A null result is turned into an
            // exception so that it also ends in the default.
            Object result = method.invoke(targetClass, key, defaultValue);
            if(result == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, 72));
            }

            // A result that is not a String throws ClassCastException, which is caught and gives
            // the default.
            return (String) result;
        }
        catch(Exception exception) {
            // The stack-trace call is guarded so that nothing thrown while printing can escape.
            try {
                exception.printStackTrace();
            }
            catch(Throwable ignored) {
            }
            return defaultValue;
        }
        catch(Throwable throwable) {
            // Throwables that are not Exceptions, such as linkage errors, also return the default.
            return defaultValue;
        }
    }

    @Override
    public boolean hasStatusBarFlag(Context context) {
        Preconditions.checkParameterNotNull(context, StringDecoder2.decode(new byte[]{}, 112));
        // Any reflection failure yields the default value, which is then compared with the same
        // fixed string.
        return Preconditions.areEqual(this.invokeStringMethod(StringDecoder2.decode(new byte[]{}, 253), StringDecoder2.decode(new byte[]{}, 85)), StringDecoder2.decode(new byte[]{}, 11));
    }
}
