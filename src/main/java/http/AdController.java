package http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** OkHttp's Call under the name the image cache gives it. */
public class AdController {
    public final Call call;

    AdController(Call call) {
        this.call = call;
    }

    public void enqueue(final AppLifecycleDispatcher callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(AdController.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    callback.onResponse(AdController.this, new HttpCall(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
