/*
 * Checks the store and upload pieces of the tracking code from outside: a URL event that turns a
 * nested JSON list into track records, EventDatabase handing out due rows by retry level in
 * batches, LogStore's flag file and upload run, and RetryHandler's delays. The database test
 * builds the store's table itself, in the file the store opens and with the names from the helper
 * calls, so queryEvents reads rows whose retry levels and times the test chose. Each delay is
 * taken from SyncConfig.getInterval for its level.
 */
package com.xiaomi.onetrack.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.EventParams;
import com.xiaomi.onetrack.database.LogStore;
import com.xiaomi.onetrack.database.RetryHandler;
import com.xiaomi.onetrack.schedule.EventBatch;
import com.xiaomi.onetrack.storage.event.TrackRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import obfuscation.strings.runtime.codec.decoder.StringDecoder;
import obfuscation.strings.runtime.codec.decoder.StringDecoder2;
import obfuscation.strings.text.decode.impl.EmptyMarker;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;

// The event store and upload engines of the tracking SDK. Their SQL, table and column names, JSON
// keys and markers are hidden (the stand-ins answer "_" + number): the tests give the stores
// tables under the names the stand-ins give and check what the code computes around them.
@RunWith(RobolectricTestRunner.class)
public class TrackStoreTest {

    @Test
    public void eventSplitsItsUrlListIntoTrackRecords() throws Exception {
        // URLs that end in this marker are the ones that get a unique tail; plain URLs are kept as
        // they are.
        String marker = obfuscation.strings.text.decode.impl.StringDecoder2.decode(new byte[]{}, 23);
        // The list holds one plain entry, one marked entry and one empty entry; only two records
        // come back, so the empty entry makes none.
        JSONArray urls = new JSONArray().put("http://a/1").put("http://a/2" + marker).put("");
        JSONObject nested = new JSONObject().put(EventParams.ParamKeys.EXTRA_INFO, urls);
        // The list sits inside an object under an outer key, which is the shape the event
        // constructor parses from its last, string argument.
        JSONObject payload = new JSONObject().put(EmptyMarker.decode(new byte[]{}, 230), nested);

        com.xiaomi.onetrack.storage.event.TrackUrlEvent event =
                new com.xiaomi.onetrack.storage.event.TrackUrlEvent("click", "ad", "sdk", payload.toString());

        List<TrackRecord> records = event.getRecords();
        assertEquals(2, records.size());
        assertEquals("http://a/1", records.get(0).getUrl());
        assertEquals("click", records.get(0).getCategory());
        assertEquals("ad", records.get(0).getContent());
        // a marked URL gets a separator and a random UUID so that each ping stays apart
        assertTrue(records.get(1).getUrl().startsWith("http://a/2" + marker));
        // The tail adds exactly 40 characters: a 4-character separator plus the 36 characters of a
        // UUID string.
        assertEquals(("http://a/2" + marker).length() + 4 + 36, records.get(1).getUrl().length());
        // Building the records also removes the list from the nested object in the event's
        // payload.
        assertFalse(event.getPayload().getJSONObject(EmptyMarker.decode(new byte[]{}, 230))
                .has(EventParams.ParamKeys.EXTRA_INFO));
    }

    @Test
    public void dueRecordsComeInBatchesOfAHundredByRetryLevel() {
        assertNotNull(OneTrack.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        String table = StringDecoder2.limit(new byte[]{}, 70);
        String type = StringDecoder.decode(new byte[]{}, 156);
        String time = StringDecoder2.limit(new byte[]{}, 251);
        String url = StringDecoder2.limit(new byte[]{}, 60);
        String retry = StringDecoder.decode(new byte[]{}, 14);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath(StringDecoder.decode(new byte[]{}, 125)), null);
        db.execSQL("CREATE TABLE " + table + " (" + table + " INTEGER PRIMARY KEY, " + type + " INTEGER, "
                + time + " INTEGER, " + url + " TEXT, " + retry + " INTEGER)");
        db.setVersion(1);
        // Rows by index: 0 is level 0; 1 is level 1 but only half of interval(0) old; 2 is level 1
        // and older than interval(0); 3 is level 2 and older than interval(1); 4 is level 3 and
        // half of interval(2) old; 5 is level 4. Only rows 0, 2 and 3 are due.
        long now = System.currentTimeMillis();
        // retry 0 is always due; level n waits the upload interval of level n-1; level 4 never comes back
        long[][] rows = {{0, now}, {1, now - SyncConfig.getInterval(0) / 2}, {1, now - SyncConfig.getInterval(0) - 1},
                {2, now - SyncConfig.getInterval(1) - 1}, {3, now - SyncConfig.getInterval(2) / 2},
                {4, now - 100000000}};
        for (int i = 0; i < rows.length; i++) {
            insert(db, table, type, time, url, retry, i, rows[i][0], rows[i][1]);
        }
        EventDatabase store = EventDatabase.getInstance();
        EventBatch batch = store.queryEvents();
        // The expected ids match the index values that insert writes.
        assertEquals(List.of(0, 2, 3), rowIds(batch.records));
        assertTrue(batch.isLastBatch);

        // Adds 124 more level-0 rows, so 127 rows are due; one call returns only 100 of them and
        // reports that more remain.
        for (int i = rows.length; i < 130; i++) {
            insert(db, table, type, time, url, retry, i, 0, now);
        }
        batch = store.queryEvents();
        assertEquals(100, batch.records.size());
        assertFalse(batch.isLastBatch);
        db.close();
    }

    /**
     * Leaves the primary key column out so SQLite assigns it, and stores the caller's id in the
     * type column.
     */
    private static void insert(SQLiteDatabase db, String table, String type, String time, String url,
                               String retry, int id, long level, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(type, id);
        values.put(time, timestamp);
        values.put(url, "http://a/" + id);
        values.put(retry, level);
        db.insert(table, null, values);
    }

    private static List<Integer> rowIds(List<TrackRecord> records) {
        List<Integer> result = new ArrayList<>();
        for (TrackRecord record : records) {
            result.add(record.getRowId());
        }
        return result;
    }

    @Test
    public void recordLogFlagsAndUploadRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setFlagFile creates this file in the app's files directory when given true and deletes
        // it when given false.
        File flag = new File(app.getFilesDir(), u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 65));
        LogStore.setFlagFile(true);
        assertTrue(flag.exists());
        LogStore.setFlagFile(false);
        assertFalse(flag.exists());

        // saving ends on the hidden cipher, so the upload finds no record and clears the pending flag
        List<String> received = new ArrayList<>();
        LogStore.submitRecord("tag", "value");
        LogStore.startUpload((tag, value) -> received.add(tag));
        // Polls up to 200 times at 10 ms, about two seconds, for the background upload to clear
        // canUpload.
        for (int i = 0; i < 200 && LogStore.canUpload(); i++) {
            Thread.sleep(10);
        }
        assertFalse(LogStore.canUpload());
        assertEquals(List.of(), received);
    }

    @Test
    public void retryHandlerWaitsTheLevelIntervalAndHoldsWhileARetryIsPending() {
        // Runs on the main looper so Robolectric's idleFor can move the clock past each delay.
        RetryHandler handler = new RetryHandler(Looper.getMainLooper());
        handler.schedule(1, false);
        // Stopping 100 ms short of interval(1) leaves the level-1 message queued; 200 ms more
        // delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyncConfig.getInterval(1) - 100));
        assertTrue(handler.hasMessages(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(handler.hasMessages(1));

        // schedule(0, true) queues its message at once, without any idling.
        handler.schedule(0, true);
        assertTrue(handler.hasMessages(0));
        // With messages 0 and 1000 still queued, the next schedule call queues nothing for level
        // 2.
        handler.sendEmptyMessageDelayed(1000, 10000);
        handler.schedule(2, false);
        assertFalse(handler.hasMessages(2));
    }
}
