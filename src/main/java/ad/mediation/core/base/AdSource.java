package ad.mediation.core.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad source: the app id that the ad network is set up with, read from a request.
 */
public class AdSource {
    public String appId;

    public boolean validate(String data) {
        try {
            appId = new JSONObject(data).optString("appId");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        return !TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }
}
