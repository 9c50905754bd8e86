// Stand-in for a vendor's renamed copy of OkHttp (its client and builder), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class u8975u6b1au8975u8975u8070 {
    public final OkHttpClient client;

    u8975u6b1au8975u8975u8070(OkHttpClient client) {
        this.client = client;
    }

    // newCall
    public u8975u77d8u7e92u77d8u8975_2 襵欚欚矘襵(u8975u77d8u6b1au6b1au77d8 request) {
        return new u8975u77d8u7e92u77d8u8975_2(client.newCall(request.request));
    }

    public static class u6b1au8975u7e92u77d8_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // connectTimeout
        public u6b1au8975u7e92u77d8_2 欚襵聰襵聰(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        // readTimeout
        public u6b1au8975u7e92u77d8_2 襵聰欚纒(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        // writeTimeout
        public u6b1au8975u7e92u77d8_2 欚欚矘矘纒(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        // proxy
        public u6b1au8975u7e92u77d8_2 欚纒襵襵欚(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        // build
        public u8975u6b1au8975u8975u8070 欚襵纒矘() {
            return new u8975u6b1au8975u8975u8070(builder.build());
        }
    }
}
