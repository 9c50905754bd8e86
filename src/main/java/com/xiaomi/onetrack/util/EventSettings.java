package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/**
 * Settings sent with an event in its header.
 */
public class EventSettings {
    private final JSONObject value;

    public EventSettings(JSONObject value) {
        this.value = value;
    }

    public JSONObject getValue() {
        return value;
    }
}
