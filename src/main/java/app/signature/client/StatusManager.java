package app.signature.client;

import android.content.Context;

import app.asset.loader.MmkvStore;

// The signature client's status number, kept in the app's key-value store (0 until set).
public final class StatusManager {
    public static final String KEY = "signature_status";
    private static final StatusManager INSTANCE = new StatusManager();

    public static StatusManager getInstance(Context context) {
        return INSTANCE;
    }

    public int getStatus() {
        return MmkvStore.getInt(KEY, 0);
    }
}
