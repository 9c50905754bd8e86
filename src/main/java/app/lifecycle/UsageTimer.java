/*
 * Measures foreground time in whole seconds and adds it to persisted running totals: one overall,
 * one for the current calendar day, and one for the 24 hours after a stored login time. markStart
 * or onResume sets the start point. accumulate adds the time since then to the totals and restarts
 * the count. onPause accumulates and then clears the start, so paused time is skipped.
 */
package app.lifecycle;

import com.device.info.DeviceInfo;

import app.asset.loader.MmkvStore;
import app.text.secure.codec.strings.StringDecoder;
import app.text.secure.codec.strings.StringDecoder2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UsageTimer {

    public long startTime;
    public long totalSeconds;
    public long todaySeconds;
    public long recentSeconds;


    /**
     * Kept only in memory and never written to storage, unlike the other totals.
     */
    public long sessionSeconds;

    public void markStart() {
        this.startTime = DeviceInfo.elapsedMillis();
    }

    public void onPause() {
        accumulate();
        // 后台时间不计入
        this.startTime = 0;
    }

    public void onResume() {
        markStart();
    }

    public void onStop() {
    }

    public void accumulate() {
        if (this.startTime <= 0) return;
        // Integer division drops any part of a second, and the restart below discards it: 2500 ms
        // adds 2 seconds and the other 500 ms is lost.
        long sessionTime = (DeviceInfo.elapsedMillis() - this.startTime)/1000;
        if (sessionTime > 0) {
            this.sessionSeconds += sessionTime;
            this.totalSeconds = MmkvStore.getLong(StringDecoder.limit(new byte[]{}, 174), 0) + sessionTime;

            MmkvStore.putLong(StringDecoder.limit(new byte[]{}, 174), this.totalSeconds);
            if (this.isToday()) {
                this.todaySeconds = MmkvStore.getLong(StringDecoder2.limit(new byte[]{}, 234), 0) + sessionTime;
            } else {
                // 新的一天重新计数
                this.todaySeconds = sessionTime;
                MmkvStore.putString(StringDecoder.limit(new byte[]{}, 149), todayKey());
            }
            MmkvStore.putLong(StringDecoder2.limit(new byte[]{}, 234), this.todaySeconds);


            if (this.isRecent()) {
                String recentKey = StringDecoder2.limit(new byte[]{}, 115);
                this.recentSeconds = MmkvStore.getLong(recentKey, 0) + sessionTime;
                MmkvStore.putLong(recentKey, this.recentSeconds);


            }

        }

        this.startTime = DeviceInfo.elapsedMillis();


    }

    public boolean isRecent() {
        String loginTimeKey = StringDecoder2.limit(new byte[]{}, 5);
        long loginTime = MmkvStore.getLong(loginTimeKey, 0);
        // A missing login time reads as 0, so elapsed becomes the full epoch time and the 24-hour
        // check fails.
        long elapsed = System.currentTimeMillis() - loginTime;
        // within the last 24 hours
        if (elapsed > 0 && elapsed <= 86400000) {

            return true;
        }
        return false;
    }


    public boolean isToday() {
        String todayKey = todayKey();
        String timeKey = StringDecoder.limit(new byte[]{}, 149);
        String storedDate = MmkvStore.getString(timeKey, "");
        if (storedDate.equals(todayKey)) {
            return true;
        } else {
            return false;
        }
    }


    public final String todayKey() {
        // Formats in the default time zone; the decoded pattern with Locale.CHINA produces the
        // string that isToday compares.
        return new SimpleDateFormat(StringDecoder2.limit(new byte[]{}, 201), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }
}
