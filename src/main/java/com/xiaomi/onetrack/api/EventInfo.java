/*
 * Holds one event's name, app id, channel, account name, account type and timestamp. The
 * constructor sets each value once and the getters read them back.
 */
package com.xiaomi.onetrack.api;

/**
 * An event handed to the SDK with its own app id, channel, account and time.
 */
public class EventInfo {
    private final String eventName;
    private final String appId;
    private final String channel;
    private final String accountName;
    private final String accountType;
    private final long timestamp;

    /**
     * Nothing is checked here, so null strings are stored as given.
     */
    public EventInfo(String eventName, String appId, String channel, String accountName, String accountType, long timestamp) {
        this.eventName = eventName;
        this.appId = appId;
        this.channel = channel;
        this.accountName = accountName;
        this.accountType = accountType;
        this.timestamp = timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
