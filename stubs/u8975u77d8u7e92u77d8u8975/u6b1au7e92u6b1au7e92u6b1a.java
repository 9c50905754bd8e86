// Stand-in for a vendor's renamed copy of OkHttp (its media type), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import okhttp3.MediaType;

public class u6b1au7e92u6b1au7e92u6b1a {
    public final MediaType mediaType;

    u6b1au7e92u6b1au7e92u6b1a(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    // parse: a text that is no media type gives a body without one
    public static u6b1au7e92u6b1au7e92u6b1a 欚襵聰襵聰(String text) {
        return new u6b1au7e92u6b1au7e92u6b1a(MediaType.parse(text));
    }
}
