// String-hiding stand-in: the native bridge's string answers. It decodes nothing and answers "_" + the call's number.
package app.signature.client;

public final class Bridge {
    public static Object call(int key, long first, long second, String text, byte[] bytes) {
        return "_" + key;
    }
}
