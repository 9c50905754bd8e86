package app.sdk.channel.order;

// Holds what the game runs when the player asks to leave it.
public class ExitCallbackRegistry {
    private static final ExitCallbackRegistry INSTANCE = new ExitCallbackRegistry();
    private Runnable openExitGameCallback;

    public static ExitCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        this.openExitGameCallback = callback;
    }

    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        }
    }
}
