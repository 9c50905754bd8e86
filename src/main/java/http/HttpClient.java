package http;

import okhttp3.OkHttpClient;

/** OkHttp's client under the name the image cache gives it. */
public class HttpClient {
    private final OkHttpClient client = new OkHttpClient();

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(client.newCall(request.request));
    }
}
