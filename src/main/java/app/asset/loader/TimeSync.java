/*
 * Keeps a clock anchored to a network time answer. syncTime asks the servers through NtpClient on
 * a pooled thread and, on the first success, records a wall-clock base together with the matching
 * elapsedRealtime. getNow then adds the time elapsed since that point to the base. Until a sync
 * succeeds, getNow follows the system clock, and because servers starts empty, a sync does nothing
 * until servers is filled.
 */
package app.asset.loader;

import android.os.SystemClock;

import java.util.Date;

import app.core.messaging.common.thread.ThreadPool;
import app.encoding.strings.common.decoder.StringDecoder;

public class TimeSync {

    public static TimeSync instance;
    public static String tag = "DNTimeUtils";

    public long wallBase;
    public volatile long elapsedBase;
    public boolean synced = false;
    public String[] servers = {};

    public static TimeSync getInstance() {
        if (TimeSync.instance == null) {
            TimeSync.instance = new TimeSync();
        }
        return instance;
    }

    public void syncTime() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NtpClient client = new NtpClient();
                String[] servers = TimeSync.this.servers;
                // Uses the first server that answers
                for (String server : servers) {
                    if (client.requestTime(server, 30000)) {
                        // Adds the time since the answer was received; for example, network time
                        // 1,000,000 ms received at elapsed 500 and read at elapsed 700 gives
                        // 1,000,200 ms, or 1000 s. This value is only logged.
                        long nowSeconds = (client.getNtpTime() + android.os.SystemClock.elapsedRealtime() - client.getElapsedRealtime()) / 1000;
                        LogUtils.logDebugMessage(tag, StringDecoder.decode(new byte[]{}, 30) + nowSeconds);

                        // wallBase first: getNow reads it once elapsedBase is set
                        wallBase = System.currentTimeMillis() + client.getClockOffset();
                        elapsedBase = android.os.SystemClock.elapsedRealtime();
                        synced = true;

                        return;
                    }
                }
            }
        });
    }

    // Falls back to the system clock until a server time has been received
    public Date getNow() {
        long elapsed = android.os.SystemClock.elapsedRealtime();
        if (elapsedBase == 0) {
            // The two elapsedRealtime readings nearly cancel, so the result is about the current
            // system time.
            return new Date((System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime()) + elapsed);
        } else {
            // For example, wallBase 10,000, elapsedBase 2,000 and elapsed 5,000 give 13,000 ms.
            return new Date((elapsed - elapsedBase) + wallBase);
        }
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
