/*
 * Counts matching events in persistent key-value storage and passes them on to a registered
 * callback. handleEvent acts on only one event id, and only when params is non-null. It first
 * raises a counter keyed by a param, then raises a counter keyed by the advId param unless the
 * event value is empty or excluded. Last, it notifies the listener when the id is in the key list.
 * The keys and the listener are singleton state that callers must set beforehand.
 */
package app.lifecycle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.asset.loader.LogUtils;
import app.asset.loader.MmkvStore;
import app.text.secure.codec.strings.StringDecoder;
import app.text.secure.codec.strings.StringDecoder2;

public class FrequencyController {

    public static FrequencyController instance;

    public static FrequencyController getInstance() {
        if (instance == null) {
            instance = new FrequencyController();
        }
        return instance;
    }

    public void handleEvent(String eventId, HashMap<String, String> params) {
        LogUtils.logDebugMessage(StringDecoder2.limit(new byte[]{}, 32),
                StringDecoder2.limit(new byte[]{}, 180)+eventId+
                        StringDecoder2.limit(new byte[]{}, 247)+params);
        // Both counters update before the key-list check, so an id counts the same whether it is
        // listed or not; only the notification depends on keys.
        if (StringDecoder.limit(new byte[]{}, 242).equals(eventId) && params != null) {
            incrementCount(params);
            countIfValid(params);

            if (keys != null && keys.contains(eventId)) {
                if (listener != null) {
                    listener.onEvent(eventId, params);
                }
            }
        }

    }

    public final void incrementCount(HashMap<String, String> params) {
        LogUtils.logDebugMessage(StringDecoder2.limit(new byte[]{}, 178),
                StringDecoder2.limit(new byte[]{}, 134)+params);

        String key = params.get(StringDecoder.limit(new byte[]{}, 253));
        // A missing key param appends the text null to the prefix. With a stored count of 3, the
        // value 4 is written under the prefix from the second decode call.
        int localCount = MmkvStore.getInt(StringDecoder.limit(new byte[]{}, 87) + key, 0) + 1;
        MmkvStore.putInt(StringDecoder2.limit(new byte[]{}, 248) + key, localCount);
    }

    public PrefsStore.EventCallback listener;

    public ArrayList<String> keys;

    public void setKeys(ArrayList<String> keys) {
        LogUtils.logDebugMessage(StringDecoder2.limit(new byte[]{}, 103),
                StringDecoder2.limit(new byte[]{}, 255)+keys);
        // A null or empty list is ignored and the previous keys stay. Until a non-empty list is
        // set, keys is null and no listener is called.
        if (keys != null && keys.size() > 0) {
            this.keys = keys;
        }
    }

    public void setListener(PrefsStore.EventCallback listener) {
        LogUtils.logDebugMessage(StringDecoder2.limit(new byte[]{}, 221),
                StringDecoder.limit(new byte[]{}, 171)+listener);
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void countIfValid(HashMap<String, String> params) {

        LogUtils.logDebugMessage(StringDecoder2.limit(new byte[]{}, 130),
                StringDecoder.limit(new byte[]{}, 2)+params);
        // A missing advId is appended as the text null, so all such events share one counter.
        String advId = params.get(StringDecoder.limit(new byte[]{}, 71));
        String event = params.get(StringDecoder2.limit(new byte[]{}, 30));

        // only events with a value other than the excluded one are counted
        if (TextUtils.isEmpty(event) || event.equals(StringDecoder.limit(new byte[]{}, 168))) {
            return;
        }

        int localCount = MmkvStore.getInt(StringDecoder.limit(new byte[]{}, 120) + advId, 0) + 1;
        MmkvStore.putInt(StringDecoder.limit(new byte[]{}, 144) + advId, localCount);

    }


}
