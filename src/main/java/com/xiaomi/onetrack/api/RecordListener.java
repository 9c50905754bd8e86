package com.xiaomi.onetrack.api;

/**
 * Receives the records of the encrypted record log when it is uploaded.
 */
public interface RecordListener {
    void onRecord(String tag, String value);
}
