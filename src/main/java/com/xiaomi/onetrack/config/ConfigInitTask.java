package com.xiaomi.onetrack.config;

/**
 * Fetches the common config at the SDK's start when it is due.
 */
public class ConfigInitTask implements Runnable {
    @Override
    public void run() {
        ConfigManager.fetchIfNeeded();
    }
}
