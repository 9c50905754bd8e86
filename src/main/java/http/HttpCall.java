package http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** OkHttp's Call under the name the image cache gives it. */
public class HttpCall {
    public final Call call;

    HttpCall(Call call) {
        this.call = call;
    }

    public void enqueue(final HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(HttpCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    callback.onResponse(HttpCall.this, new HttpResponse(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
