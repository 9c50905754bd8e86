package app.net.http.manager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Synchronous requests to the app's server; serverUrl is the setting that names that server.
public class HttpClient {
    public static String serverUrl = "";
    public static final OkHttpClient client = new OkHttpClient();

    // The answer of an asynchronous request.
    public interface Callback {
        void onResponse(ApiResult result);
    }

    // Fetches what the server keeps under a key; an IO failure answers status 0 and the default.
    public ApiResult fetchWithKey(String key, String defaultValue) {
        try (Response response = client.newCall(new Request.Builder().url(serverUrl + key).build()).execute()) {
            return new ApiResult(response.code(), response.body() != null ? response.body().string() : defaultValue);
        } catch (IOException | IllegalArgumentException e) {
            return new ApiResult(0, defaultValue);
        }
    }
}
