/*
 * Records application timing in milliseconds. init loads the first-run timestamp from MmkvStore
 * and stores the current time when none was saved. It also writes and keeps the current start
 * time. The two getters measure elapsed time from those fields, returning 0 when the clock reads
 * at or before them rather than a negative value.
 */
package app.asset.loader;

import app.core.messaging.base.SingletonBase;
import app.text.strings.codec.impl.StringDecoder;
import app.text.strings.codec.impl.StringDecoder2;

public class RunTimer extends SingletonBase {
    public long startTime;
    public long firstRunTime;

    public static RunTimer sharedInstance() {
        return (RunTimer) SingletonBase.getInstance(RunTimer.class);
    }

    /**
     * A stored value of 0 counts as never having run. In that case both the store and firstRunTime
     * receive nowTime, so a first call reports 0 elapsed since first run.
     */
    public void init() {
        long nowTime = System.currentTimeMillis();
        firstRunTime = MmkvStore.getLong(StringDecoder2.decode(new byte[]{}, 155), 0);
        if (0 == firstRunTime) {
            //首次运行
            MmkvStore.putLong(StringDecoder.decode(new byte[]{}, 108), nowTime);
            firstRunTime = nowTime;
        }
        long lastStartTime = MmkvStore.getLong(StringDecoder2.decode(new byte[]{}, 81), 0);
        if (0 < lastStartTime) {
            // the stored value is read but not acted upon
        }

        MmkvStore.putLong(StringDecoder2.decode(new byte[]{}, 112), nowTime);
        startTime = nowTime;
    }

    public long getMillisSinceFirstRun() {
        long nowTime = System.currentTimeMillis();
        if (nowTime > firstRunTime) {
            return nowTime - firstRunTime;
        } else {
            return 0;
        }
    }

    /**
     * Counts whole seconds and truncates, so 2,999 ms gives 2. The division happens before the int
     * cast, so overflow needs a gap of roughly 68 years.
     */
    public int getSecondsSinceStart() {
        long nowTime = System.currentTimeMillis();
        if (nowTime > startTime) {
            return (int) ((nowTime - startTime) / 1000);
        } else {
            return 0;
        }
    }
}
