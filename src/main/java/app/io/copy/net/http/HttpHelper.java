/*
 * Lazily created singleton wrapping one OkHttpClient with 60-second connect, read and write
 * timeouts and no proxy, for asynchronous GET and POST calls. Both request paths enqueue the call
 * and send the answer through handleResponse, which reports errors to the ResponseListener itself.
 * onSuccess fires only with a non-empty body from a 200 response. Listener callbacks run on
 * OkHttp's callback threads, not on the caller's thread.
 */
package app.io.copy.net.http;

import android.util.Pair;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.Utility;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile HttpHelper instance;
    public OkHttpClient httpClient;

    public HttpHelper() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // NO_PROXY makes requests bypass any proxy set on the device.
        builder.proxy(Proxy.NO_PROXY);

        httpClient = builder.build();
    }


    /**
     * Status codes passed to onError: 2001 for a missing or non-2xx response, 2002 for a transport
     * failure or an empty body, 2003 for a 2xx code other than 200.
     */
    public interface ResponseListener {
        void onSuccess(Call call, byte[] result);

        void onError(Call call, int status, Exception e);
    }

    public static HttpHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two clients.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }

        }

        return instance;
    }

    /**
     * The string is encoded with the platform default charset; a null string throws here, before
     * the null-body check of the byte overload.
     */
    public void post(String url, String body, final ResponseListener listener) {
        post(url, body.getBytes(), listener);
    }

    public void post(String url, byte[] body, final ResponseListener listener) {

        // A null or empty body, or a missing listener, drops the request with no callback at all.
        if (body == null || body.length == 0 || listener == null) {
            return;
        }
        RequestBody requestBody = RequestBody.create(body, MediaType.parse(Utility.toString(new byte[]{}, 1)));


        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);

        Request request = builder.build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(call, 2002, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Pair<Boolean, byte[]> statusData = HttpHelper.this.handleResponse(call, response, listener);

                if (statusData.first) {
                    return;
                }
                listener.onSuccess(call, statusData.second);
            }
        });


    }


    /**
     * Same flow as post but with no body, so only a missing listener is rejected;
     * Request.Builder.url throws IllegalArgumentException on a malformed URL.
     */
    public void get(String url, final ResponseListener listener) {

        if (listener == null) {
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();

        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(call, 2002, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Pair<Boolean, byte[]> statusData = HttpHelper.this.handleResponse(call, response, listener);
                if (statusData.first) {
                    return;
                }
                listener.onSuccess(call, statusData.second);
            }
        });
    }


    // first is true when the listener has already been told about an error
    public final Pair<Boolean, byte[]> handleResponse(Call call, Response response, final ResponseListener listener) throws IOException {

        // isSuccessful accepts any 2xx code, so a 204 passes this check and ends in the 2003
        // branch because it is not 200.
        if (response == null || !response.isSuccessful()) {
            listener.onError(call, 2001, new Exception(Utility.toString(new byte[]{}, 76)));
            return new Pair<Boolean, byte[]>(true, null);
        } else {

            if (response.code() != 200) {
                listener.onError(call, 2003, new Exception(StringDecoder.decode(new byte[]{}, 45)));
            } else {
                // bytes() reads the whole body into memory and closes it.
                byte[] responseBytes = response.body().bytes();

                if (responseBytes == null || responseBytes.length == 0) {
                    listener.onError(call, 2002, new IOException(Utility.toString(new byte[]{}, 207)));
                    return new Pair<Boolean, byte[]>(true, null);
                }
                return new Pair<Boolean, byte[]>(false, responseBytes);
            }
        }
        // Reached only from the non-200 branch, after onError has been called with 2003.
        return new Pair<Boolean, byte[]>(true, null);

    }
}
