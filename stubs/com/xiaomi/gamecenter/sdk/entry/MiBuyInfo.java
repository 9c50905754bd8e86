// Stand-in for the game-center SDK's order record (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Each setter stores its argument as given, with no check on count or ids.
 */
public class MiBuyInfo {
    public String cpOrderId;
    public String productCode;
    public int count;
    public String cpUserInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }
}
