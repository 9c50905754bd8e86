// Stand-in for a vendor's renamed copy of OkHttp (its request body), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import okhttp3.RequestBody;

public class u8975u8975u8975u8070u8975 {
    public final RequestBody body;

    u8975u8975u8975u8070u8975(RequestBody body) {
        this.body = body;
    }

    // create(mediaType, bytes)
    public static u8975u8975u8975u8070u8975 襵欚欚欚(u6b1au7e92u6b1au7e92u6b1a mediaType, byte[] content) {
        return new u8975u8975u8975u8070u8975(RequestBody.create(content, mediaType.mediaType));
    }
}
