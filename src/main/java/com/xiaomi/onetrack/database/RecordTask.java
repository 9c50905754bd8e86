package com.xiaomi.onetrack.database;

/**
 * Saves one record to the record log off the caller's thread.
 */
public class RecordTask implements Runnable {
    public final String tag;
    public final String value;

    public RecordTask(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public void run() {
        LogStore.saveRecord(tag, value);
    }
}
