/*
 * Drives upload retries on this handler's Looper thread. A message whose what is an upload type
 * makes UploadManager upload that type, and a failed upload queues one retry message (1000) whose
 * delay doubles on each further failure. handleMessage only logs unless SyncConfig reports sync
 * available, the network ready and a non-empty store. schedule and scheduleDelayed keep at most
 * one pending message per type, and schedule ignores requests while a retry is pending. The
 * constructor registers a connectivity receiver whose callbacks run on this handler.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ThreadPool;
import stringguard.codec.core.runtime.impl.StringDecoder2;
import stringguard.codec.core.runtime.impl.EmptyMarker;

/**
 * 重试Handler
 */
public class RetryHandler extends Handler {

    private static final String TAG = null;

    private static final int DEFAULT_DELAY_MS = 5 * 1000;  //5s
    private static final int MAX_DELAY_MS = 20 * 60 * 1000;  //20min
    private static final int RETRY_DELAY_MS = 15 * 1000;   //15s
    
    private final int MSG_RETRY = 1000;
    private final int initialDelay = 10 * 1000;
    private final int maxDelay = 20 * 60 * 1000;
    /**
     * Backoff delay shared by every failed upload type. It starts at 10 s, doubles on each failed
     * retry up to 20 min, and resets after a successful retry upload.
     */
    private int currentDelay = initialDelay;

    private AtomicBoolean running = new AtomicBoolean(false);

    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public RetryHandler(Looper looper) {
        super(looper);
        registerReceiver(ContextHolder.getContext());
    }

    /**
     * 供广播接收器读取运行状态
     */
    public static AtomicBoolean getRunning(RetryHandler handler) {
        return handler.running;
    }

    /**
     * 当运行msg为1000时，执行重试
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The three checks run again for each message, so a message that arrives while offline is
        // only logged and dropped, not requeued.
        if (SyncConfig.isAvailable() && SyncConfig.isNetworkReady() && !SyncConfig.isStoreEmpty()) {
            int what = msg.what;
            if (what == MSG_RETRY) {
                scheduleRetry();
            } else {
                final boolean uploaded = UploadManager.getInstance().uploadData(what);

                Logger.log(StringDecoder2.limit(new byte[]{}, 8), EmptyMarker.decode(new byte[]{}, 33) + uploaded + StringDecoder2.limit(new byte[]{}, 87) + what);

                if (!uploaded) {
                    Logger.log(EmptyMarker.decode(new byte[]{}, 154), StringDecoder2.limit(new byte[]{}, 10));
                    // This guard keeps a single retry pending, so several types failing in a row
                    // do not stack retries.
                    if (!hasMessages(MSG_RETRY)) {
                        sendEmptyMessageDelayed(MSG_RETRY, currentDelay);
                        Logger.log(StringDecoder2.limit(new byte[]{}, 97), StringDecoder2.limit(new byte[]{}, 142) + currentDelay);
                    }
                }
            }
        } else {
            Logger.log(StringDecoder2.limit(new byte[]{}, 59), EmptyMarker.decode(new byte[]{}, 49) + SyncConfig.isAvailable() + StringDecoder2.limit(new byte[]{}, 144) + SyncConfig.isNetworkReady() + EmptyMarker.decode(new byte[]{}, 242) + SyncConfig.isStoreEmpty());
        }
    }

    /**
     * 重新调度重试
     */
    private void scheduleRetry() {
        // A retry always uploads type 2, whatever type failed first. On success nothing is
        // requeued; later uploads come from schedule or RetryTask.
        final boolean syncSuccess = UploadManager.getInstance().uploadData(2);
        if (syncSuccess) {
            currentDelay = initialDelay;
            Logger.log(StringDecoder2.limit(new byte[]{}, 243), EmptyMarker.decode(new byte[]{}, 74));
        } else {
            // Removing first leaves exactly one retry message queued after the resend below.
            removeMessages(MSG_RETRY);
            // Example: 10000 → 20000 → 40000 → … → 640000, then 1280000 is capped to 1200000 and
            // stays there while failures continue.
            currentDelay = (int) Math.min(currentDelay * 2, maxDelay);
            Logger.log(EmptyMarker.decode(new byte[]{}, 117), EmptyMarker.decode(new byte[]{}, 22) + currentDelay);
            sendEmptyMessageDelayed(MSG_RETRY, currentDelay);
        }
    }

    /**
     * 调度消息
     *
     * @param what      消息类型
     * @param immediate 是否立即 true:用时0秒,false：默认的间隔
     */
    public void schedule(int what, boolean immediate) {
        // A pending retry blocks all scheduling, so requests made during backoff are dropped, not
        // deferred.
        if (hasMessages(MSG_RETRY)) {
            Logger.log(EmptyMarker.decode(new byte[]{}, 34), StringDecoder2.limit(new byte[]{}, 219) + what);
            return;
        }
        // An immediate request replaces a pending message of the same type, so the upload runs now
        // instead of at its interval.
        if (immediate) {
            removeMessages(what);
        }

        // A non-immediate request leaves an already pending message untouched, so its original due
        // time stands.
        if (!hasMessages(what)) {
            final long afterMs = immediate ? 0 : SyncConfig.getInterval(what);
            Logger.log(StringDecoder2.limit(new byte[]{}, 130), StringDecoder2.limit(new byte[]{}, 158) + what + StringDecoder2.limit(new byte[]{}, 7) + afterMs);
            scheduleDelayed(what, afterMs);
        }
    }

    /**
     * 广播注册
     *
     * @param context 上下文
     */
    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(EmptyMarker.decode(new byte[]{101, 104, 82, 119, 65, 109, 48, 69, 89, 69, 52, 103, 82, 84, 69, 102, 102, 66, 78, 57, 69, 122, 49, 43, 77, 88, 56, 120, 100, 68, 100, 106, 75, 110, 119, 49, 89, 84, 104, 110, 74, 71, 119, 116, 89, 121, 82, 104, 10}, 27));
            // Passing this handler as the scheduler makes the receiver's onReceive run on this
            // handler's looper thread.
            context.registerReceiver(receiver, filter, null, this);
        } catch (Exception e) {
            Logger.log(StringDecoder2.limit(new byte[]{}, 118), EmptyMarker.decode(new byte[]{}, 59) + e);
        }
    }


    /**
     * 延迟发送消息
     *
     * @param what  类型
     * @param delay 延迟时间
     */
    private void scheduleDelayed(int what, long delay) {
        // Clearing first means the new delay replaces any earlier due time for this type.
        removeMessages(what);
        Logger.log(StringDecoder2.limit(new byte[]{}, 220), StringDecoder2.limit(new byte[]{}, 51) + what + EmptyMarker.decode(new byte[]{}, 197) + delay);
        sendEmptyMessageDelayed(what, delay);
    }

    public void startChecks() {
        // Runs StartChecksTask off the calling thread via ThreadPool.
        ThreadPool.execute(new StartChecksTask(this));
    }
}
