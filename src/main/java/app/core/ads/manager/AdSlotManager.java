/*
 * Keeps two copy-on-write lists, so they can be read while other threads add to them: the
 * registered pay channels and the pay records. handle turns an order's account into a pay result
 * and hands it to each channel whose request code equals the result's offset. record and
 * getRecords keep the records in the order they were added.
 */
package app.core.ads.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cg.ads.PayChannel;

import app.book.meta.BookMetadata;
import app.book.meta.DeviceInfoUtils;
import app.book.meta.data.PayResult;
import app.mail.envelope.Account;
import app.mail.envelope.Envelope;

// The started pay channels and the pay results they gave; an order notice becomes a pay result of
// the channel that its record names.
public class AdSlotManager {
    private static final AdSlotManager INSTANCE = new AdSlotManager();

    private final List<PayChannel> slots = new CopyOnWriteArrayList<>();
    private final List<BookMetadata> records = new CopyOnWriteArrayList<>();

    public static AdSlotManager getInstance() {
        return INSTANCE;
    }

    public void register(PayChannel slot) {
        // Registering the same channel again has no effect, so no channel gets a result twice.
        if (!slots.contains(slot)) {
            slots.add(slot);
        }
    }

    public void handle(Envelope mail, Account user) {
        PayResult result = DeviceInfoUtils.buildModel(user);
        // When buildModel gives no result, no channel is told.
        if (result == null) {
            return;
        }
        for (PayChannel slot : slots) {
            // Each channel sharing the matching request code gets the same result object.
            if (slot.getRequestCode() == result.getOffset()) {
                slot.onResponse(result);
            }
        }
    }

    public void record(BookMetadata metadata) {
        records.add(metadata);
    }

    public List<BookMetadata> getRecords() {
        // Returns the live list, not a copy, so callers see later additions.
        return records;
    }
}
