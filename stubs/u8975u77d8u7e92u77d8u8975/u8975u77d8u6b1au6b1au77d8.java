// Stand-in for a vendor's renamed copy of OkHttp (its request and builder), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import okhttp3.Request;

public class u8975u77d8u6b1au6b1au77d8 {
    public final Request request;

    u8975u77d8u6b1au6b1au77d8(Request request) {
        this.request = request;
    }

    public static class u6b1au8975u7e92u77d8_2 {
        private final Request.Builder builder = new Request.Builder();

        // url
        public u6b1au8975u7e92u77d8_2 襵纒矘聰欚(String url) {
            builder.url(url);
            return this;
        }

        // post
        public u6b1au8975u7e92u77d8_2 襵纒纒聰襵(u8975u8975u8975u8070u8975 body) {
            builder.post(body.body);
            return this;
        }

        // get
        public u6b1au8975u7e92u77d8_2 欚纒襵襵欚() {
            builder.get();
            return this;
        }

        // build
        public u8975u77d8u6b1au6b1au77d8 襵纒纒襵矘() {
            return new u8975u77d8u6b1au6b1au77d8(builder.build());
        }
    }
}
