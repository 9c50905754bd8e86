/*
 * Runs uploads on one background thread: the singleton's constructor starts a HandlerThread,
 * builds a WorkHandler on its Looper and registers a broadcast receiver. requestUpload posts
 * message 0 after SyncConfig's interval for 0, and handleMessage calls EventUploader.upload for
 * any what other than MSG_UPLOAD. MSG_UPLOAD only checks connectivity and, if connected, posts
 * message 0 one second later.
 */
package com.xiaomi.onetrack.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

public class UploadScheduler {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * scheduler.
     */
    private static volatile UploadScheduler instance;

    private static final String TAG = null;

    public static WorkHandler getHandler(UploadScheduler uploadScheduler) {
        return uploadScheduler.handler;
    }

    public void requestUpload() {
        handler.schedule(0);
    }

    private WorkHandler handler;
    private static final int MSG_UPLOAD = 10;

    /**
     * Field initializers run before this body, so receiver already exists when registerReceiver
     * uses it.
     */
    private UploadScheduler() {
        HandlerThread handlerThread = new HandlerThread(StringDecoder2.decode(new byte[]{}, 179));
        handlerThread.start();
        handler = new WorkHandler(handlerThread.getLooper());
        registerReceiver(ContextHolder.getContext());
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * The receiver is handed this scheduler.
     */
    private BroadcastReceiver receiver = new UploadReceiver(this);

    private void registerReceiver(Context context) {
        // Without a context nothing is registered, but the handler still works for requestUpload.
        if (context == null) {
            return;
        }

        // Registration failures are logged rather than thrown, so construction and getInstance
        // still succeed.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.limit(new byte[]{}, 211));

            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.log(StringDecoder.limit(new byte[]{}, 216), StringDecoder2.decode(new byte[]{}, 198) + e);
        }
    }

    public static final class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        public void schedule(int msg) {
            // A request whose what is already queued is dropped, so repeated calls do not push a
            // pending upload later; two requestUpload calls within the interval give one upload.
            if (!this.hasMessages(msg)) {
                long interval = SyncConfig.getInterval(msg);
                Logger.log(StringDecoder.limit(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 207) + msg + StringDecoder.limit(new byte[]{}, 201) + interval);
                sendWithDelay(msg, interval);
            } else {
                Logger.log(StringDecoder2.decode(new byte[]{}, 140), StringDecoder.limit(new byte[]{}, 68) + msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log(StringDecoder.limit(new byte[]{}, 178), StringDecoder2.decode(new byte[]{}, 119) + msg.what);
            // Message 10 does not upload itself; it becomes message 0 one second later, and only
            // while connected.
            if (msg.what == MSG_UPLOAD) {
                // 网络已连接时延迟 1 秒上传
                boolean connected = NetworkUtils.isNetworkConnected();
                Logger.log(StringDecoder.limit(new byte[]{}, 222), StringDecoder.limit(new byte[]{}, 55) + connected);
                if (connected) {
                    sendWithDelay(0, 1000L);
                }
            } else {
                // Any other what, including 0 from requestUpload, uploads here on the single
                // handler thread, so uploads started through this handler run one after another.
                EventUploader.upload();
            }
        }

        public void cancelAll() {
            // A null token makes Handler remove every pending message and callback.
            removeCallbacksAndMessages(null);
        }

        private void sendWithDelay(int what, long delay) {
            // Removing first keeps at most one message of this what queued and restarts its delay
            // from now.
            removeMessages(what);
            Logger.log(StringDecoder2.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 107) + what + StringDecoder2.decode(new byte[]{}, 214) + delay);
            sendEmptyMessageDelayed(what, delay);
        }
    }
}
