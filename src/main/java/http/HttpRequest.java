package http;

import okhttp3.Request;

/** OkHttp's Request under the name the image cache gives it. */
public class HttpRequest {
    public final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public static class HttpRequestBuilder {
        private Request.Builder builder;

        public void init() {
            builder = new Request.Builder();
        }

        public void url(String url) {
            builder.url(url);
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
