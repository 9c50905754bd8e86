/*
 * Runnable that walks an array of name and version entries from a JSON payload. For each name
 * whose version beats the cached one, it posts a message to CloudConfigManager's handler after a
 * random delay. The status map in CloudConfigManager is shared state: an entry set to true marks a
 * name as already scheduled, so repeat payloads do not queue it again while the flag stays true.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public final class DelayedSendTask implements Runnable
{
    public final JSONObject payload;

    public DelayedSendTask(JSONObject json)
    {
        payload = json;
    }

    @Override
    public void run()
    {
        Logger.debug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 208), u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 150));
        JSONArray array = payload.optJSONArray(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 144));

        String eventName;
        long delay;

        if (array != null)
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.optJSONObject(i);
                // A slot that is not an object yields an empty name and is skipped below.
                if (item == null)
                {
                    eventName = "";
                }
                else
                {
                    eventName = item.optString(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 124));
                }

                Logger.debug(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 199), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 65) + eventName);

                if (TextUtils.isEmpty(eventName))
                {
                    continue;
                }

                // optInt gives 0 for a missing version, which the check below rejects.
                int version = item == null ? 0 : item.optInt(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 235));
                int cachedVersion = EventConfigStore.getManager().getIntValue(eventName);
                boolean cooldownOver = CloudConfigManager.isRequestAllowed(eventName);

                // containsKey guards the lookup, so names never scheduled count as not pending.
                boolean requestedFlag = CloudConfigManager.getStatusMap().containsKey(eventName) &&
                        (Boolean) CloudConfigManager.getStatusMap().get(eventName);

                Logger.debug(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 195), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 144) + cachedVersion + u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 232) + version + u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 71) + cooldownOver + u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 209) + requestedFlag);

                // Only schedule when the new value is positive and above the cached one, the key is allowed and nothing is pending yet
                if (version <= 0 || version <= cachedVersion || !cooldownOver || requestedFlag)
                {
                    // Example: version 5 with cached 3, allowed and not pending, is scheduled;
                    // version 3 with cached 3 is skipped as not newer.
                    continue;
                }

                Message message = Message.obtain();
                // The handler receives what 0 with the event name as obj for this request.
                message.what = 0;
                message.obj = eventName;

                // Random delay of up to 30 minutes
                delay = (long) (Math.random() * 1800000.0d);

                // Math.random lies in [0, 1), so the delay runs from 0 to 1,799,999 ms; a draw of
                // 0.5 gives 900,000.
                Logger.debug(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 73), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 20) + delay + u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 242));

                CloudConfigManager.getHandler().sendMessageDelayed(message, delay);

                // Setting the flag here makes later payloads skip this name through requestedFlag.
                CloudConfigManager.getStatusMap().put(eventName, Boolean.TRUE);
            }
        }
    }
}
