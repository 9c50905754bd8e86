/*
 * Fire-and-forget: the request is queued on the shared OkHttp client and reportEvent returns at
 * once, so its outcome never reaches the caller.
 */
package app.config.remote2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

// Sends the cached report to the app's server (app.net.http.manager.HttpClient.serverUrl) under a key, as a form.
public class ReportSender {
    private static final ReportSender INSTANCE = new ReportSender();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String key, HashMap<?, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<?, ?> param : params.entrySet()) {
            // String.valueOf turns a null key or value into the text null rather than failing.
            form.add(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        }
        Request request;
        try {
            request = new Request.Builder().url(app.net.http.manager.HttpClient.serverUrl + key).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        app.net.http.manager.HttpClient.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response frees its connection for reuse; the body is never read.
                response.close();
            }
        });
    }
}
