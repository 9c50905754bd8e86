package http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** OkHttp's Response under the name the image cache gives it. */
public class HttpCall {
    public final Response response;

    HttpCall(Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
