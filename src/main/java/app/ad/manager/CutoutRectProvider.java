/*
 * Works out a cutout inset by loading a class through the context's class loader, reading a
 * boolean flag and an int array from two of its methods, and handing the second array element, or
 * zero, to the inherited getRotatedInsets. hasStatusBarFlag delegates to checkSystemFlag, which
 * reads one boolean from another reflectively loaded class. getInsets swallows every reflection
 * failure, but checkSystemFlag lets access, invocation and null-result errors reach the caller.
 */
package app.ad.manager;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.core.util.text.decode.StringDecoder;
import app.core.util.text.decode.StringDecoder2;
import app.ui.display.cutout.device.CutoutProbe;
import lib.support.common.checks.Preconditions;

public final class CutoutRectProvider extends CutoutProbe {

    @Override
    public Rect getInsets(Context context) {
        Preconditions.require(context, StringDecoder.decode(new byte[]{}, 108));
        boolean enabled = false;
        int insetValue = 0;
        // Reads a flag and an array of values through reflection; the second value is used only when the flag is set.
        try {
            Class<?> loadedClass = context.getClassLoader().loadClass(StringDecoder2.decode(new byte[]{}, 178));
            Method flagGetter = loadedClass.getMethod(StringDecoder.decode(new byte[]{}, 126));
            // The Class object is the receiver, so this works only for a static method; anything
            // else throws into the generic catch and leaves the inset at 0.
            Object result = flagGetter.invoke(loadedClass);
            if (result == null) {
                // Caught by the Exception handler below, so a null flag gives inset 0.
                throw new NullPointerException(StringDecoder2.decode(new byte[]{}, 161));
            } else {
                enabled = (Boolean)result;
                Method valuesGetter = loadedClass.getMethod(StringDecoder.decode(new byte[]{}, 133));
                result = valuesGetter.invoke(loadedClass);
                if (result == null) {
                    throw new NullPointerException(StringDecoder.decode(new byte[]{}, 101));
                } else {
                    int[] values = (int[])result;
                    if (enabled) {
                        // A shorter array throws and is caught, leaving 0; the String round trip
                        // keeps the number, e.g. 80 stays 80.
                        insetValue = Integer.parseInt(String.valueOf(values[1]));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches the NullPointerExceptions and cast failures above, so getInsets never
            // throws from reflection.
            e.printStackTrace();
        }

        // Zero is passed when the flag is off or any step failed.
        return getRotatedInsets(context, insetValue);
    }

    public final boolean checkSystemFlag(Context context) throws IllegalAccessException, InvocationTargetException {
        var classLoader = context.getClassLoader();

        try {
            Class<?> loadedClass = classLoader.loadClass(StringDecoder2.decode(new byte[]{}, 28));
            Method get = loadedClass.getMethod(StringDecoder2.decode(new byte[]{}, 166));
            Object ret = get.invoke(loadedClass);
            if (ret == null) {
                // Unlike in getInsets, this exception is not caught and reaches the caller.
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, 150));
            } else {
                return (boolean) ret;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Reached only when the class or method is missing.
        return false;
    }

    @Override
    public boolean hasStatusBarFlag(Context context) throws IllegalAccessException, InvocationTargetException {
        Preconditions.require(context, StringDecoder2.decode(new byte[]{}, 136));
        return checkSystemFlag(context);
    }
}
