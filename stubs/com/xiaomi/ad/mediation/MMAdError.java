// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NO_AD = -100;
    public int errorCode;
    public String externalErrorCode = "";
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMessage;
    }
}
