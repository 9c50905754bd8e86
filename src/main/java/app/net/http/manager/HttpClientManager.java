/*
 * Singleton that builds a GET URL from a base address and query parameters, tags the request and
 * enqueues it on the shared HttpClient.client. Every outcome, including an unparsable URL, reaches
 * the caller's Callback once.
 */
package app.net.http.manager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

// Asynchronous GET requests through HttpClient's client; a failure answers status 0 and an empty body.
public class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public void getAsync(String url, Map<String, String> params, final HttpClient.Callback callback, String tag) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) URL; the callback then fires
        // synchronously on the caller's thread with status 0.
        if (httpUrl == null) {
            callback.onResponse(new ApiResult(0, ""));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter percent-encodes keys and values, so a map with q set to "a b"
                // appends ?q=a%20b.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).build();
        HttpClient.client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponse(new ApiResult(0, ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response after the body is read; a non-2xx status
                // still arrives as a normal result with its real code.
                try (Response answer = response) {
                    callback.onResponse(new ApiResult(answer.code(), answer.body() != null ? answer.body().string() : ""));
                }
            }
        });
    }
}
