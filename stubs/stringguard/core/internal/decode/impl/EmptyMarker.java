// Stand-in for a string-hiding helper that this slice does not hold: it decodes nothing and
// answers "_" + the call's number, so that distinct hidden strings stay apart.
package stringguard.core.internal.decode.impl;

public final class EmptyMarker {
    public static String limit(byte[] data, int key) {
        return "_" + key;
    }
}
