/*
 * Stores one event and then starts upload dispatch: it inserts the params through this package's
 * EventDatabase and then the storage EventDatabase singleton, logs the source and payload, and
 * dispatches at the event's priority. The steps run in that order, and an Exception at any step
 * skips the rest and is logged as a warning.
 */
package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.util.Logger;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

/**
 * Task for handling inserting events.
 */
public class EventTask implements Runnable {

    public final com.xiaomi.onetrack.database.EventDatabase database;
    public final EventParams params;

    public EventTask(com.xiaomi.onetrack.database.EventDatabase eventDatabase, EventParams eventParams) {
        this.database = eventDatabase;
        this.params = eventParams;
    }

    @Override
    public void run() {
        try {
            // Static insert on this package's EventDatabase, which takes the instance explicitly;
            // the storage singleton on the next line is a different class.
            com.xiaomi.onetrack.database.EventDatabase.doInsert(this.database, this.params);
            EventDatabase.getInstance().insertRecord(this.params);
            Logger.log(StringDecoder.limit(new byte[]{}, 163), StringDecoder2.limit(new byte[]{}, 138) + this.params.getSource() + StringDecoder.limit(new byte[]{}, 153) + this.params.getPayload().toString());
            // Dispatch happens only after both inserts return without throwing, at the priority
            // carried by the event.
            UploadManager.getInstance().dispatch(this.params.getPriority(), false);
        } catch (Exception e) {
            Logger.warn(StringDecoder.limit(new byte[]{}, 50), StringDecoder2.limit(new byte[]{}, 207), e);
        }
    }
}
