/*
 * Builds an event from a JSON payload and expands an array inside a nested object of that payload
 * into track records, one per non-empty URL string. The constructor sets name, source, category
 * and creation time, then stores the full payload. It next reads a priority from the event config
 * (default 0), parses the records and removes the array from the nested object. Any failure in the
 * constructor is only logged, which leaves the event partly filled and its records possibly null.
 */
package com.xiaomi.onetrack.storage.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.EventConfigStore;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import obfuscation.strings.text.decode.impl.StringDecoder2;
import obfuscation.strings.text.decode.impl.EmptyMarker;

/**
 * 聚合同一个eventName的的事件
 */
public class TrackUrlEvent extends EventParams {
    private static final String TAG = null;
    /**
     * Stays null until parseRecords finds a non-empty array, so callers of getRecords must handle
     * null.
     */
    private List<TrackRecord> records = null;

    public TrackUrlEvent(String eventName, String category, String source, String payload) {
        try {
            setEventName(eventName);
            setSource(source);
            setCategory(category);
            setCreateTime(System.currentTimeMillis());
            // A malformed payload, or a nested key that is missing or not an object, throws here
            // and skips the payload, priority and records.
            JSONObject object = new JSONObject(payload);
            JSONObject other = object.getJSONObject(EmptyMarker.decode(new byte[]{}, 230));
            setPayload(object);//full json
            setPriority(EventConfigStore.getManager().getInt(eventName, source, EmptyMarker.decode(new byte[]{}, 77), 0));
            parseRecords(other);
            // Must come after parseRecords, which reads the array first. The nested object belongs
            // to the payload stored above, so the stored payload loses the array too.
            removeRecordArray(other);//去除record字段
        } catch (Exception e) {
            Logger.warn(EmptyMarker.decode(new byte[]{}, 228), EmptyMarker.decode(new byte[]{}, 195) + e.toString());
        }
    }

    /**
     * 移除记录数组字段
     */
    private void removeRecordArray(JSONObject other) {
        if (other == null) {
            return;
        }
        if (other.has(ParamKeys.EXTRA_INFO)) {
            other.remove(ParamKeys.EXTRA_INFO);
        }
    }

    public List<TrackRecord> getRecords() {
        return records;
    }

    /**
     * 解析记录数组，生成记录列表
     */
    public void parseRecords(JSONObject other) {
        if (other == null) return;
        try {
            // optJSONArray gives null when the key is absent or not an array; the list then stays
            // null.
            JSONArray array = other.optJSONArray(ParamKeys.EXTRA_INFO);
            if (array != null && array.length() > 0) {
                List<TrackRecord> records = new ArrayList<>();
                for (int k = 0; k < array.length(); k++) {
                    String url = array.optString(k);
                    if (!TextUtils.isEmpty(url)) {
                        // A URL that holds the first marker but not the second gets a random UUID
                        // appended. The separator depends on whether it holds the third marker, so
                        // each such URL is unique per parse.
                        if (url.contains(StringDecoder2.decode(new byte[]{}, 23))) {
                            if (!url.contains(StringDecoder2.decode(new byte[]{}, 71))) {
                                if (url.contains(StringDecoder2.decode(new byte[]{}, 2))) {
                                    url = url + EmptyMarker.decode(new byte[]{}, 221) + UUID.randomUUID().toString();
                                } else {
                                    url = url + EmptyMarker.decode(new byte[]{}, 240) + UUID.randomUUID().toString();
                                }
                            }
                        }
                        TrackRecord record = new TrackRecord();
                        // Each record takes the event name as its category and the event category
                        // as its content, plus source, creation time and URL.
                        record.setCategory(getEventName());
                        record.setSource(getSource());
                        record.setTimestamp(getCreateTime());
                        record.setContent(getCategory());
                        record.setUrl(url);
                        records.add(record);
                    }
                }
                // Set only after the whole loop. An array of only empty strings still gives an
                // empty, non-null list.
                this.records = records;
            }
        } catch (Throwable e) {
            // On any error the list built so far is dropped and records keeps its earlier value.
            Logger.info(StringDecoder2.decode(new byte[]{}, 58), EmptyMarker.decode(new byte[]{}, 150) + e.getMessage());
        }
    }
}
