package app.core.sdk.ad.splash;

// The SDK's start state in the main process: 0 once the base context is attached, 1 once the application is created.
public final class SdkStartState {
    public static int enabled = -1;

    public static void setEnabled(int state) {
        enabled = state;
    }
}
