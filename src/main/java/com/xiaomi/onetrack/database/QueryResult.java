package com.xiaomi.onetrack.database;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One batch of queued events: their JSON, count, row ids, and whether it is the last batch.
 */
public class QueryResult {
    public final JSONArray events;
    public final int count;
    public final ArrayList<Long> ids;
    public final boolean isLast;

    public QueryResult(JSONArray events, int count, ArrayList<Long> ids, boolean isLast) {
        this.events = events;
        this.count = count;
        this.ids = ids;
        this.isLast = isLast;
    }
}
