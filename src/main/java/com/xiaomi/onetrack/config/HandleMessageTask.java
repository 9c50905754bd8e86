package com.xiaomi.onetrack.config;

import java.util.ArrayList;

/**
 * Requests an event's control config that the upload answer says is newer on the server, then
 * clears the event's pending mark so that a later answer can schedule it again.
 */
public class HandleMessageTask implements Runnable {
    private final CloudConfigManager.ConfigHandler handler;
    private final String eventName;

    public HandleMessageTask(CloudConfigManager.ConfigHandler handler, String eventName) {
        this.handler = handler;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        ArrayList<String> names = new ArrayList<>();
        names.add(eventName);
        try {
            CloudConfigManager.fetchConfigs(names);
        } finally {
            CloudConfigManager.getStatusMap().remove(eventName);
        }
    }
}
