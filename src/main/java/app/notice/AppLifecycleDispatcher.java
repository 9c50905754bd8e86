/*
 * A lazily created singleton that reads and writes string values in MmkvStore, under keys produced
 * by StringDecoder or StringDecoder2.
 */
package app.notice;

import android.content.Context;

import app.asset.loader.MmkvStore;
import app.util.codec.StringDecoder;
import app.util.codec.StringDecoder2;

public class AppLifecycleDispatcher {
    public static AppLifecycleDispatcher instance;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static AppLifecycleDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new AppLifecycleDispatcher();
        }
        return instance;
    }

    public String getToken() {
        // Returns the empty string when nothing is stored under this key.
        return MmkvStore.getString(StringDecoder.decode(new byte[]{}, 6), "");
    }

    public String getUserId() {
        return MmkvStore.getString(StringDecoder.decode(new byte[]{}, 241), "");
    }

    public void setToken(String str) {
        // Concatenating with "" stores a null argument as the text "null".
        MmkvStore.putString(StringDecoder.decode(new byte[]{}, 200), str + "");
    }

    public void setCount(int i) {
        // The count is stored as decimal text, so 5 is stored as "5".
        MmkvStore.putString(StringDecoder.decode(new byte[]{}, 57), i + "");
    }

    public void setName(String str) {
        MmkvStore.putString(StringDecoder2.decode(new byte[]{}, 59), str + "");
    }
}
