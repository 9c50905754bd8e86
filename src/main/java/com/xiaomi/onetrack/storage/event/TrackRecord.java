/*
 * Holds one track record: its url, category, content, source, timestamp, database row id and retry
 * count, read and written through plain getters and setters. isValid decides whether the record
 * has enough data to be used.
 */
package com.xiaomi.onetrack.storage.event;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import obfuscation.strings.text.decode.impl.StringDecoder2;
import obfuscation.strings.text.decode.impl.EmptyMarker;

public class TrackRecord {
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    private static final String TAG = null;
    private String url;

    private long timestamp;
    /**
     * These start empty rather than null, but url starts null, so a new record is invalid until
     * url, category and content are all set.
     */
    private String category = "";
    private String content = "";
    private String source = "";
    private int rowId;
    private int retryCount = 0;

    public String getSource() {
        return source;
    }

    public int getRowId() {
        return rowId;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing or blank url, category or content
     * fails the check. Source and timestamp are not checked.
     */
    public boolean isValid() {
        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(category) || TextUtils.isEmpty(content)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // A failed check is logged and the record is reported as invalid.
            Logger.info(StringDecoder2.decode(new byte[]{}, 181),
                    EmptyMarker.decode(new byte[]{}, 50) + e.getMessage());
        }
        return false;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;

    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
