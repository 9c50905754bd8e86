/*
 * Loads a class by a name from Bridge.call, makes an instance with its no-argument constructor,
 * and looks up a public method taking a Context; invokeMethod then calls it and returns its string
 * result.
 */
package app.signature.client;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveInvoker {
    public final Context context;
    public Class loadedClass;
    public Object instance;
    public Method method;

    public ReflectiveInvoker(Context context) {
        this.context = context;
        try {
            loadedClass = Class.forName((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{}));
            instance = loadedClass.newInstance();
        } catch (Exception ignored) {
        }

        try {
            // If the class failed to load, loadedClass is null, this lookup throws and method
            // stays null.
            method = loadedClass.getMethod((String) Bridge.call(0x1000001, 0, 0, "", new byte[]{}), Context.class);
        } catch (Exception ignored) {
        }
    }

    public String invokeMethod() {
        Context ctx = context;
        Method m = method;
        Object inst = instance;

        // Failed setup leaves instance or method null, and then, as with any invocation error,
        // null is returned.
        if (inst != null && m != null) {
            try {
                return (String) m.invoke(inst, ctx);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
