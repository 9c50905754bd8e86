package com.xiaomi.onetrack.config;

/**
 * Fetches one event's control config when its cached one has expired.
 */
public class FetchTask implements Runnable {
    private final String eventName;

    public FetchTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void run() {
        CloudConfigManager.fetchConfig(eventName);
    }
}
