/*
 * Answers hasStatusBarFlag by calling a static boolean method of a reflectively loaded class with
 * two flag values and OR-ing the answers. isFlagSet returns false when the class or method is
 * missing, while a null result and access or invocation failures reach the caller.
 */
package app.ad.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.core.util.text.decode.StringDecoder;
import app.core.util.text.decode.StringDecoder2;
import app.ui.display.cutout.device.CutoutProbe;
import lib.support.common.checks.Preconditions;

public final class SystemPropertyReader extends CutoutProbe {

    // Calls a static boolean method of a class loaded by reflection with the given flag.
    @SuppressLint("PrivateApi")
    public final boolean isFlagSet(int flag) throws IllegalAccessException, InvocationTargetException {
        Class<?> c;
        boolean ret = false;

        try {
            c = Class.forName(StringDecoder2.decode(new byte[]{}, 96));
            Preconditions.requireMethod(c, StringDecoder.decode(new byte[]{}, 54));
            Method get = c.getMethod(StringDecoder.decode(new byte[]{}, 115),int.class);
            // The Class object is the receiver, so only a static method can be called this way.
            Object o = get.invoke(c, flag);
            if (o == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, 79));
            } else {
                ret = (boolean) o;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean hasStatusBarFlag(Context context) throws IllegalAccessException, InvocationTargetException {
        Preconditions.require(context, StringDecoder.decode(new byte[]{}, 219));
        // The non-short-circuit operator runs both calls even if the first is true, so an
        // exception from either reaches the caller; false and true give true.
        return isFlagSet(0x00000020)|isFlagSet(0x00000008);
    }
}
