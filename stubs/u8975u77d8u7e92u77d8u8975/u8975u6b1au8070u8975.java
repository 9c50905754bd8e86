// Stand-in for a vendor's renamed copy of OkHttp (its response), handing each called member on to the real OkHttp.
package u8975u77d8u7e92u77d8u8975;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class u8975u6b1au8070u8975 {
    public final Response response;

    u8975u6b1au8070u8975(Response response) {
        this.response = response;
    }

    // isSuccessful
    public boolean 襵欚欚矘襵() {
        return response.isSuccessful();
    }

    // code
    public int 襵欚聰纒矘() {
        return response.code();
    }

    // body
    public ResponseBody 欚欚矘矘纒() {
        return response.body();
    }
}
