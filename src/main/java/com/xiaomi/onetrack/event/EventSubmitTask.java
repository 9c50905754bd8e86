/*
 * Creates a pending submission event from plain strings. It sets the name, source, category and
 * creation time, parses the payload text into JSON, then looks up the event's priority in
 * EventConfigStore. Any failure is logged and leaves the object partly filled.
 */
package com.xiaomi.onetrack.event;

import com.xiaomi.onetrack.config.EventConfigStore;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

/**
 * 待提交事件任务信息
 */
public class EventSubmitTask extends EventParams{
    private static final String TAG = null;

    /**
     * Invalid payload JSON throws before the priority is set, leaving payload null and priority 0;
     * isValid then returns false.
     */
    public EventSubmitTask(String eventName, String category, String source, String payload) {
        try {
            setEventName(eventName);
            setSource(source);
            setCategory(category);
            setCreateTime(System.currentTimeMillis());
            setPayload(new JSONObject(payload));
            // Looks up the priority by event name and source, passing TYPE_REALTIME as the
            // fallback value.
            int priority = EventConfigStore.getManager().getInt(eventName, source, u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 115), EventParams.TYPE_REALTIME);
            setPriority(priority);
        } catch (Exception e) {
            Logger.error(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 42),
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 9) + e.toString());
        }
    }
}
