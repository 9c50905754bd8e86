package http;

/** OkHttp's Callback under the name the image cache gives it. */
public interface AppLifecycleDispatcher {
    void onFailure(AdController call, java.io.IOException e);

    void onResponse(AdController call, HttpCall response);
}
