/*
 * Holds one static EventReceiver and registers it for two broadcast actions. initialize creates a
 * single instance, whose constructor gives a registration task to ThreadPool with the application
 * context. register instead registers the shared receiver at once on the caller's context, whether
 * or not initialize has run.
 */
package com.xiaomi.onetrack.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.ThreadPool;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;

public class ReceiverRegistrar {
    /**
     * One receiver object is shared by every registration done through this class.
     */
    private static BroadcastReceiver receiver = new EventReceiver();
    private static final String TAG = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 49);
    private static ReceiverRegistrar instance;

    private ReceiverRegistrar(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // 先替换为 application context，再交给线程池执行注册任务
        ThreadPool.execute(new ReceiverRegisterTask(this, applicationContext));
    }

    /**
     * Only the first call, while instance is null, has any effect; contexts passed to later calls
     * are ignored.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistrar(context);
        }
    }

    /**
     * Registers on each call, with no check against earlier registrations.
     */
    public static void register(Context context) {
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 20));
        intentFilter.addAction(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 77));
        // Runs on the calling thread using the given context, unlike the background task started
        // by the constructor.
        context.registerReceiver(receiver, intentFilter);
    }
}
