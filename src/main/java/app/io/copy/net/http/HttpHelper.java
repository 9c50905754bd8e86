package app.io.copy.net.http;

import android.util.Pair;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.Utility;
import u8975u77d8u7e92u77d8u8975.u6b1au7e92u6b1au7e92u6b1a;
import u8975u77d8u7e92u77d8u8975.u8975u6b1au8070u8975;
import u8975u77d8u7e92u77d8u8975.u8975u6b1au8975u8975u8070;
import u8975u77d8u7e92u77d8u8975.u8975u77d8u6b1au6b1au77d8;
import u8975u77d8u7e92u77d8u8975.u8975u77d8u7e92u77d8u8975_2;
import u8975u77d8u7e92u77d8u8975.u8975u77d8u8975u8975_2;
import u8975u77d8u7e92u77d8u8975.u8975u8975u8975u8070u8975;

public class HttpHelper {
    public static volatile HttpHelper instance;
    public u8975u6b1au8975u8975u8070 httpClient;

    public HttpHelper() {
        u8975u6b1au8975u8975u8070.u6b1au8975u7e92u77d8_2 builder = new u8975u6b1au8975u8975u8070.u6b1au8975u7e92u77d8_2();
        builder.欚襵聰襵聰(60, TimeUnit.SECONDS);
        builder.襵聰欚纒(60, TimeUnit.SECONDS);
        builder.欚欚矘矘纒(60, TimeUnit.SECONDS);
        builder.欚纒襵襵欚(Proxy.NO_PROXY);

        httpClient = builder.欚襵纒矘();
    }


    public interface ResponseListener {
        void onSuccess(u8975u77d8u7e92u77d8u8975_2 call, byte[] result);

        void onError(u8975u77d8u7e92u77d8u8975_2 call, int status, Exception e);
    }

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }

        }

        return instance;
    }

    public void post(String url, String body, final ResponseListener listener) {
        post(url, body.getBytes(), listener);
    }

    public void post(String url, byte[] body, final ResponseListener listener) {

        if (body == null || body.length == 0 || listener == null) {
            return;
        }
        u8975u8975u8975u8070u8975 requestBody = u8975u8975u8975u8070u8975.襵欚欚欚(u6b1au7e92u6b1au7e92u6b1a.欚襵聰襵聰(Utility.toString(new byte[]{}, 1)), body);


        u8975u77d8u6b1au6b1au77d8.u6b1au8975u7e92u77d8_2 builder = new u8975u77d8u6b1au6b1au77d8.u6b1au8975u7e92u77d8_2();
        builder.襵纒矘聰欚(url);
        builder.襵纒纒聰襵(requestBody);

        u8975u77d8u6b1au6b1au77d8 request = builder.襵纒纒襵矘();
        httpClient.襵欚欚矘襵(request).欚襵纒矘(new u8975u77d8u8975u8975_2() {

            @Override
            public void 欚襵纒矘(u8975u77d8u7e92u77d8u8975_2 call, IOException e) {
                listener.onError(call, 2002, e);
            }

            @Override
            public void 襵聰纒欚欚(u8975u77d8u7e92u77d8u8975_2 call, u8975u6b1au8070u8975 response) throws IOException {

                Pair<Boolean, byte[]> statusData = HttpHelper.this.handleResponse(call, response, listener);

                if (statusData.first) {
                    return;
                }
                listener.onSuccess(call, statusData.second);
            }
        });


    }


    public void get(String url, final ResponseListener listener) {

        if (listener == null) {
            return;
        }

        u8975u77d8u6b1au6b1au77d8.u6b1au8975u7e92u77d8_2 builder = new u8975u77d8u6b1au6b1au77d8.u6b1au8975u7e92u77d8_2();
        builder.襵纒矘聰欚(url);
        builder.欚纒襵襵欚();

        u8975u77d8u6b1au6b1au77d8 request = builder.襵纒纒襵矘();

        httpClient.襵欚欚矘襵(request).欚襵纒矘(new u8975u77d8u8975u8975_2() {

            @Override
            public void 欚襵纒矘(u8975u77d8u7e92u77d8u8975_2 call, IOException e) {
                listener.onError(call, 2002, e);
            }

            @Override
            public void 襵聰纒欚欚(u8975u77d8u7e92u77d8u8975_2 call, u8975u6b1au8070u8975 response) throws IOException {

                Pair<Boolean, byte[]> statusData = HttpHelper.this.handleResponse(call, response, listener);
                if (statusData.first) {
                    return;
                }
                listener.onSuccess(call, statusData.second);
            }
        });
    }


    // first is true when the listener has already been told about an error
    public final Pair<Boolean, byte[]> handleResponse(u8975u77d8u7e92u77d8u8975_2 call, u8975u6b1au8070u8975 response, final ResponseListener listener) throws IOException {

        if (response == null || !response.襵欚欚矘襵()) {
            listener.onError(call, 2001, new Exception(Utility.toString(new byte[]{}, 76)));
            return new Pair<Boolean, byte[]>(true, null);
        } else {

            if (response.襵欚聰纒矘() != 200) {
                listener.onError(call, 2003, new Exception(StringDecoder.decode(new byte[]{}, 45)));
            } else {
                byte[] responseBytes = response.欚欚矘矘纒().bytes();

                if (responseBytes == null || responseBytes.length == 0) {
                    listener.onError(call, 2002, new IOException(Utility.toString(new byte[]{}, 207)));
                    return new Pair<Boolean, byte[]>(true, null);
                }
                return new Pair<Boolean, byte[]>(false, responseBytes);
            }
        }
        return new Pair<Boolean, byte[]>(true, null);

    }
}
