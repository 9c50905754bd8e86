// String-hiding stand-in: applied to the bridge's hidden strings. It decodes nothing and answers the text's own bytes.
package app.signature.client;

import java.nio.charset.StandardCharsets;

public final class ByteDecoder {
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
