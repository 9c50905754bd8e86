/*
 * Drains stored tracking events in batches once canUpload's gates pass: each pass prunes old rows,
 * fetches a batch and sorts its records by whether HttpUtils.isReachable succeeds for the record's
 * URL. Reachable rows are deleted and the rest get their status updated, so each fetched row is
 * either removed or marked. The run ends on an empty batch, a batch flagged as last, the pass
 * limit, or any Throwable.
 */
package com.xiaomi.onetrack.schedule;

import com.xiaomi.onetrack.network.HttpUtils;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.storage.event.TrackRecord;
import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

public class EventUploader {

    private static final String TAG = null;

    public static void upload() {
        try {
            if (!canUpload()) {
                return;
            }

            Logger.log(StringDecoder.limit(new byte[]{}, 63), StringDecoder2.decode(new byte[]{}, 68));

            // The bound of 20 is inclusive, so at most 21 passes run; a backlog that never yields
            // an empty or last batch still stops, and its leftover rows wait for the next call.
            for (int index = 0; index <= 20; index++) {
                // 1.删除旧数据
                EventDatabase.getInstance().deleteOldRecords();
                // 2.查询一批事件
                EventBatch batch = EventDatabase.getInstance().queryEvents();
                // A null batch, a null list and an empty list are all treated as nothing left to
                // send.
                if (batch == null || batch.records == null || batch.records.size() <= 0) {
                    Logger.log(StringDecoder.limit(new byte[]{}, 0), StringDecoder2.decode(new byte[]{}, 112));
                    return;
                }

                // 3.上传成功删除,失败更新状态
                ArrayList<Integer> okIds = new ArrayList<>();
                ArrayList<Integer> badIds = new ArrayList<>();
                for (TrackRecord record : batch.records) {
                    // Records are checked one at a time on the calling thread, so a batch of n
                    // records makes n network calls before any database change.
                    boolean isOk = HttpUtils.isReachable(record.getUrl());
                    int id = record.getRowId();
                    if (isOk) {
                        okIds.add(id);
                    } else {
                        badIds.add(id);
                    }
                }
                // The size checks skip a database call when every record landed in the other list.
                if (okIds.size() > 0) {
                    EventDatabase.getInstance().deleteByIds(okIds);
                }
                if (badIds.size() > 0) {
                    EventDatabase.getInstance().updateStatus(badIds);
                }

                // 4.后续上传判断
                if (batch.isLastBatch) {
                    Logger.log(StringDecoder.limit(new byte[]{}, 153), StringDecoder2.decode(new byte[]{}, 143));
                    return;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable keeps failures from the database or network layers from reaching
            // the caller; only the message is logged.
            Logger.log(StringDecoder2.decode(new byte[]{}, 251), StringDecoder2.decode(new byte[]{}, 67) + e.getMessage());
        }
    }

    /**
     * The three checks run in order and the first failure logs and returns false, so connectivity
     * and the database count are not consulted when uploads are disabled.
     */
    private static boolean canUpload() {
        // 1.检查是否禁止上传
        if (ControlManager.isDisabled(StringDecoder.limit(new byte[]{}, 166))) {
            Logger.log(StringDecoder.limit(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 125));
            return false;
        }

        // 2.检查网络连接状态
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 127), StringDecoder2.decode(new byte[]{}, 8));
            return false;
        }

        // 3.检查数据库是否有数据
        long count = EventDatabase.getInstance().getRecordCount();
        if (count == 0) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 188), StringDecoder.limit(new byte[]{}, 40));
            return false;
        }

        return true;
    }

}
