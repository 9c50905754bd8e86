// Stand-in for a string-hiding helper that this slice does not hold: it decodes nothing and
// answers "_" + the call's number, so that distinct hidden strings stay apart.
package app.core.core.common.common;

public final class TextDecoder {
    public static String decode(byte[] data, int key) {
        return "_" + key;
    }
}
