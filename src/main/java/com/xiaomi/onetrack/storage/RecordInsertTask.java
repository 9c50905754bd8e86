/*
 * Turns one event's parameters into track records and inserts each one into the event database, as
 * a background task. A TrackUrlEvent is used as it is. Any other params become a new
 * TrackUrlEvent, built from their name, category, source and the string form of their payload;
 * building it parses the records.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.storage.event.TrackUrlEvent;
import com.xiaomi.onetrack.storage.event.TrackRecord;

import java.util.List;

/**
 * Splits an event's URL list into track records and stores each one.
 */
public class RecordInsertTask implements Runnable {
    public final EventDatabase database;
    public final EventParams params;

    public RecordInsertTask(EventDatabase database, EventParams params) {
        this.database = database;
        this.params = params;
    }

    @Override
    public void run() {
        TrackUrlEvent event = params instanceof TrackUrlEvent ? (TrackUrlEvent) params
                : new TrackUrlEvent(params.getEventName(), params.getCategory(), params.getSource(),
                String.valueOf(params.getPayload()));
        List<TrackRecord> records = event.getRecords();
        // Null means the payload had no usable record array or parsing failed, so nothing is
        // inserted.
        if (records == null) {
            return;
        }
        for (TrackRecord record : records) {
            EventDatabase.insertEvent(database, record);
        }
    }
}
