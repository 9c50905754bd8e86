/*
 * Runnable that holds a ConnectivityReceiver. When run, it starts the receiver's handler checks
 * and, if the network is connected, queues an upload message for types 0, 1 and 2, each delayed by
 * its configured interval.
 */
package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.config.SyncConfig;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import stringguard.codec.core.runtime.impl.StringDecoder2;
import stringguard.codec.core.runtime.impl.EmptyMarker;

public class RetryTask implements Runnable {
    public final ConnectivityReceiver receiver;

    public RetryTask(ConnectivityReceiver connectivityReceiver) {
        this.receiver = connectivityReceiver;
    }

    @Override
    public void run() {
        this.receiver.retryHandler.startChecks();
        try {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
            Logger.log(StringDecoder2.limit(new byte[]{-65, -49, -93, -52, -83, -55, -99, -12, -103, -4, -114}, 234), StringDecoder2.limit(new byte[]{}, 219) + isNetworkConnected);
            if (isNetworkConnected) {
                int[] enabledTypeList = new int[]{0, 1, 2};
                // Unlike RetryHandler.schedule, this loop ignores a pending retry message. It
                // skips only types that already have a pending message, so their earlier due time
                // stands.
                for (int enabledType : enabledTypeList) {
                    final int afterMs = SyncConfig.getInterval(enabledType);
                    if (!this.receiver.retryHandler.hasMessages(enabledType)) {
                        this.receiver.retryHandler.sendEmptyMessageDelayed(enabledType, afterMs);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(EmptyMarker.decode(new byte[]{}, 42), EmptyMarker.decode(new byte[]{}, 88) + e);
        }
    }
}
