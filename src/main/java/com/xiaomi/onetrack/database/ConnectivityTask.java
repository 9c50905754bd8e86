/*
 * Handles one broadcast intent. If its action equals either of two decoded strings, it logs,
 * dispatches through UploadManager with a policy derived from the action, and then asks
 * UploadScheduler for an upload.
 */
package com.xiaomi.onetrack.database;

import android.content.Intent;

import com.xiaomi.onetrack.schedule.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

/**
 * Task that reacts to a received intent by dispatching and requesting an upload.
 */
public class ConnectivityTask implements Runnable {

    public final ActionHandler actionHandler;
    public final Intent intent;

    public ConnectivityTask(ActionHandler actionHandler, Intent intent) {
        this.actionHandler = actionHandler;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = this.intent.getAction();
        if (action.equals(StringDecoder.limit(new byte[]{}, 44)) || action.equals(StringDecoder2.limit(new byte[]{}, 17))) {
            Logger.log(StringDecoder.limit(new byte[]{}, 67), StringDecoder.limit(new byte[]{}, 131));
            // Policy starts at 2 and becomes 0 only when the action matches a third decoded
            // string. It is passed to dispatch along with false.
            int policy = 2;
            if (action.equals(StringDecoder.limit(new byte[]{}, 246))) {
                policy = 0;
            }
            UploadManager.getInstance().dispatch(policy, false);
            UploadScheduler.getInstance().requestUpload();
        }
    }
}
