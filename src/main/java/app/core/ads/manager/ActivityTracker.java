package app.core.ads.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import app.core.ads.callback.EmptyMarker;

// Tracks paid orders until they are delivered: marks orders under a key, tells whether one is
// marked, and looks an order up. The order server is the game's own and is not part of this slice,
// so a look-up answers with no notice.
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public interface PatchInfo extends EmptyMarker {
    }

    private final List<PatchInfo> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<String, Set<String>> marks = new HashMap<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(PatchInfo listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Tracking is off until a pay channel has registered its listener.
    public boolean isDisabled() {
        return listeners.isEmpty();
    }

    public void log(String key, String orderId) {
        LogUtils.logDebug(key, orderId);
    }

    public synchronized boolean isBlocked(String key, String orderId) {
        Set<String> ids = marks.get(key);
        return ids != null && ids.contains(orderId);
    }

    public synchronized void schedule(String key, String orderId) {
        Set<String> ids = marks.get(key);
        if (ids == null) {
            ids = new HashSet<>();
            marks.put(key, ids);
        }
        ids.add(orderId);
    }

    public void fetch(final String orderId, final EmptyMarker callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, null);
            }
        });
    }

    public void check(String body, String orderId) {
        LogUtils.logDebug(orderId, body);
    }
}
