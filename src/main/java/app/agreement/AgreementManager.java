package app.agreement;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps whether the player accepted the privacy agreement, across starts.
public final class AgreementManager {
    private static AgreementManager manager;
    public final Context context;
    public final SharedPreferences prefs;
    // The host that waits for the agreement (the game, when it opens the screen); null when none.
    public Listener instance;

    public interface Listener {
        void onDismissed();

        void release();
    }

    private AgreementManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("agreement", Context.MODE_PRIVATE);
    }

    public static synchronized AgreementManager getInstance(Context context) {
        if (manager == null || manager.context != context.getApplicationContext()) {
            manager = new AgreementManager(context.getApplicationContext());
        }
        return manager;
    }

    // The agreement screen closes accepted.
    public void dismissDialog() {
        prefs.edit().putBoolean("accepted", true).apply();
    }

    // Refused: nothing is kept.
    public void clearState() {
        prefs.edit().clear().apply();
    }

    public boolean isAccepted() {
        return prefs.getBoolean("accepted", false);
    }
}
