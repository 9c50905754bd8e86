package app.signature.client;

import android.content.Context;

import app.asset.loader.MmkvStore;

// The extra information kept for the signature client, in the app's key-value store.
public final class ExtraInfo {
    public static final String KEY = "signature_extra_info";
    private static final ExtraInfo INSTANCE = new ExtraInfo();

    public static ExtraInfo getInstance(Context context) {
        return INSTANCE;
    }

    public String getValue() {
        return MmkvStore.getString(KEY, "");
    }

    public void clear() {
        MmkvStore.putString(KEY, "");
    }
}
