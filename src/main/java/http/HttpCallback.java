package http;

/** OkHttp's Callback under the name the image cache gives it. */
public interface HttpCallback {
    void onFailure(HttpCall call, java.io.IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
