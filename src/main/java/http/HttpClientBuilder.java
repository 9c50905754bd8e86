package http;

import okhttp3.OkHttpClient;

/** OkHttp's client under the name the image cache gives it. */
public class HttpClientBuilder {
    private final OkHttpClient client = new OkHttpClient();

    public AdController newCall(HttpRequest request) {
        return new AdController(client.newCall(request.request));
    }
}
