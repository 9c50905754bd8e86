package com.xiaomi.onetrack.schedule;

import com.xiaomi.onetrack.storage.event.TrackRecord;

import java.util.List;

/**
 * One batch of due track records and whether it is the last one.
 */
public class EventBatch {
    public final int count;
    public final List<TrackRecord> records;
    public final boolean isLastBatch;

    public EventBatch(int count, List<TrackRecord> records, boolean isLastBatch) {
        this.count = count;
        this.records = records;
        this.isLastBatch = isLastBatch;
    }
}
