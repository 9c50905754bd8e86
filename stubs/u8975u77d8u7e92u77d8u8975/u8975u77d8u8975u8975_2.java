// Stand-in for a vendor's renamed copy of OkHttp (its callback), as the real OkHttp's Callback.
package u8975u77d8u7e92u77d8u8975;

import java.io.IOException;

public interface u8975u77d8u8975u8975_2 {
    // onFailure
    void 欚襵纒矘(u8975u77d8u7e92u77d8u8975_2 call, IOException e);

    // onResponse
    void 襵聰纒欚欚(u8975u77d8u7e92u77d8u8975_2 call, u8975u6b1au8070u8975 response) throws IOException;
}
