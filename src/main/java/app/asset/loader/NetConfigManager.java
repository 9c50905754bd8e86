/*
 * Fetches a JSON record over HTTP and keeps three of its fields in MmkvStore, with getters that
 * read values back from that store. fetchConfig first reads one stored key and sends the request
 * only when that value is empty, so once a value is stored there later calls do nothing. The
 * asynchronous callback parses the body and writes each field under its own key. The getters
 * return an empty string until something has been stored under the key they read.
 */
package app.asset.loader;

import android.text.TextUtils;

import org.json.JSONObject;

import app.core.core.common.common.StringDecoder;
import app.core.core.common.common.TextDecoder;
import app.net.http.manager.ApiResult;
import app.net.http.manager.HttpClient;
import app.net.http.manager.HttpClientManager;

public class NetConfigManager {
    /**
     * Created on the first getInstance call and reused on every later call.
     */
    public static NetConfigManager instance;

    public static String TAG = "NetIpCityUtils";

    public static NetConfigManager getInstance() {
        if (instance == null) {
            instance = new NetConfigManager();
        }
        return instance;
    }

    public String getIpCityUrl() {
        return MmkvStore.getString(StringDecoder.decode(new byte[]{}, 255), "");
    }

    public void fetchConfig() {
        String cached = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 218), "");
        if (TextUtils.isEmpty(cached)){

            HttpClientManager.getInstance().getAsync(TextDecoder.decode(new byte[]{}, 141), null, new HttpClient.Callback() {
                @Override
                public void onResponse(ApiResult result) {
                    // An empty body skips parsing and only logs, so nothing is written to the
                    // store.
                    if (!TextUtils.isEmpty(result.getBody())) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getBody());
                            // optString returns an empty string for an absent field, so a reply
                            // missing a field still stores all three values, the missing one as an
                            // empty string.
                            String city = jsonObject.optString(TextDecoder.decode(new byte[]{}, 135));
                            String ip = jsonObject.optString(StringDecoder.decode(new byte[]{}, 246));
                            String msg = jsonObject.optString(TextDecoder.decode(new byte[]{}, 5));
                            MmkvStore.putString(TextDecoder.decode(new byte[]{}, 107), ip);
                            MmkvStore.putString(StringDecoder.decode(new byte[]{}, 118), city);
                            MmkvStore.putString(TextDecoder.decode(new byte[]{}, 92), msg);
                            Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 25) + ip + StringDecoder.decode(new byte[]{}, 190) + city + StringDecoder.decode(new byte[]{}, 85) + msg);

                        } catch (Exception e) {
                            // A body that is not a JSON object throws in the JSONObject
                            // constructor, before any value is stored.
                            e.printStackTrace();
                            Logger.logDebug(TAG, TextDecoder.decode(new byte[]{}, 125) +
                                    e.getMessage());
                        }

                    }else {
                        Logger.logDebugTagged(TAG, StringDecoder.decode(new byte[]{}, 171));

                    }
                }
            },StringDecoder.decode(new byte[]{}, 13));

        }

    }


    public String getCachedCity() {
        return MmkvStore.getString(TextDecoder.decode(new byte[]{}, 194), "");
    }

}
