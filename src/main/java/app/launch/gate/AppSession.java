package app.launch.gate;

import java.util.HashMap;

// The running session: the deep-link parameters the app was opened with and the hide-ad flag.
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();
    private HashMap<String, String> deeplinkParams = new HashMap<>();
    private int hideAdFlag;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public void setDeeplinkParams(HashMap<String, String> params) {
        this.deeplinkParams = params;
    }

    public HashMap<String, String> getDeeplinkParams() {
        return deeplinkParams;
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }
}
