// Stand-in for a string-hiding helper that this slice does not hold: it decodes nothing and
// answers "_" + the call's number, so that distinct hidden strings stay apart.
package app.base.util.text.codec;

public final class StringDecoder2 {
    public static String decode(byte[] data, int key) {
        return "_" + key;
    }

    public static String limit(byte[] data, int key) {
        return "_" + key;
    }
}
