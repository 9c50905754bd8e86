package app.asset.config.handler;

// Keeps the month's paid amount where other parts of the game read it.
public interface ConfigChangeHandler {
    int getAmount();

    void update(int amount);
}
