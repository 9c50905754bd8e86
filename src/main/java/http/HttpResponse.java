package http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** OkHttp's Response under the name the image cache gives it. */
public class HttpResponse {
    public final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
