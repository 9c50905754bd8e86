package app.launch.core.sdk.splash;

// The launch state of the game screen (4 once it is created).
public final class LaunchState {
    public static int state;

    public static void setState(int value) {
        state = value;
    }
}
