// Stand-in for a vendor's renamed copy of OkHttp (its call), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class u8975u77d8u7e92u77d8u8975_2 {
    public final Call call;

    u8975u77d8u7e92u77d8u8975_2(Call call) {
        this.call = call;
    }

    // enqueue
    public void 欚襵纒矘(final u8975u77d8u8975u8975_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.欚襵纒矘(u8975u77d8u7e92u77d8u8975_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    callback.襵聰纒欚欚(u8975u77d8u7e92u77d8u8975_2.this, new u8975u6b1au8070u8975(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
