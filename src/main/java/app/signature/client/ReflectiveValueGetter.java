/*
 * Dispatch handler that builds an object by reflection from a class name, a method name and an
 * argument, each decoded by ByteDecoder from a Bridge.call string, and calls a String-taking
 * method returning a double.
 */
package app.signature.client;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectiveValueGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        double result = 0;
        try {
            String className = new String(ByteDecoder.decode((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{})));
            Class<?> cls = Class.forName(className);
            Object instance = cls.getConstructor(Context.class).newInstance(context);
            String methodName = new String(ByteDecoder.decode((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{})));
            Method method = cls.getDeclaredMethod(methodName, String.class);
            // setAccessible lets a non-public declared method be called.
            method.setAccessible(true);
            String arg = new String(ByteDecoder.decode((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{})));
            result = (double) method.invoke(instance, arg);
        } catch (Throwable e) {
            result = 0;
        }
        // The double is truncated toward zero before formatting, so 3.9 gives "3"; any failure
        // gives "0".
        return Integer.toString((int) result);
    }
}
