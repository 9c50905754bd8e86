// Stand-in for a string-hiding helper that this slice does not hold: it decodes nothing and
// answers "_" + the call's number, so that distinct hidden strings stay apart.
package u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public final class StringDecoder {
    public static String 襵聰纒欚欚(byte[] data, int key) {
        return "_" + key;
    }
}
