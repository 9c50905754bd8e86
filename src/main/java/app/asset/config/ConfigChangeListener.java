package app.asset.config;

import app.asset.config.handler.ConfigChangeHandler;

// Slot for the handler that shares the month's paid amount; empty until one is set.
public class ConfigChangeListener {
    public static ConfigChangeHandler configChangeHandler;
}
