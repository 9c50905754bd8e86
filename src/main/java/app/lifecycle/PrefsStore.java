package app.lifecycle;

import java.util.HashMap;

// The key-value store under this package's name, with the listener type of counted events.
public class PrefsStore extends app.asset.loader.PrefsStore {
    public interface EventCallback {
        void onEvent(String eventId, HashMap<String, String> params);
    }
}
