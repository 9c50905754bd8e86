package app.sdk.ad.core;

import ad.mediation.base.AdInfo;

/**
 * The ad record as the native ad views see it: ad.mediation.base.AdInfo implements it.
 */
public interface AdSlot {
    enum EventType { EVENT_FAIL, EVENT_NONE }

    static void reportEvent(String tag, EventType type, String slotId) {
        AdInfo.reportEvent(tag, type == EventType.EVENT_FAIL ? AdInfo.Event.FAIL : AdInfo.Event.IMPRESSION, slotId);
    }

    int getErrorCode();

    void reportError(String tag, String message, String code, String detail);

    String getStatus(String key);

    String getUrl();

    int getTimeout(String key);

    void clear();

    void refresh();

    void update();
}
