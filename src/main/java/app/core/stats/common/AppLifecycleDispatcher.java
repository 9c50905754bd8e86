/*
 * Counts incoming analytics events and sends extra report events when counters, timing patterns or
 * rates cross fixed limits. onEvent is the main entry: it bumps counters, checks a rolling list of
 * nine timestamps, calls sendStatusReports for threshold reports, and marks a slot in a 16-entry
 * ring as state 2. recordPending marks the next slot as state 1 instead. throttledSend keeps a
 * separate per-window request count. Every report goes through send or sendWithParams into
 * dispatch, which feeds two reporting channels; only the ring is guarded by a lock.
 */
package app.core.stats.common;

import android.text.TextUtils;

import com.midavio.AnalyticsReporter;
import com.device.info.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.common.common.stats.stats.StringDecoder;
import app.common.common.stats.stats.StringDecoder2;
import app.ad.splash.StatsReporter;
import app.core.messaging.base.SingletonBase;
import app.asset.loader.LogUtils;

public class AppLifecycleDispatcher extends SingletonBase {

    public static final AppLifecycleDispatcher INSTANCE = new AppLifecycleDispatcher();
    /**
     * Incremented once per onEvent call; because sendStatusReports runs after each increment, each
     * threshold 20, 30, 40 and 50 is hit exactly once.
     */
    public int eventCount;
    public int matchCount;
    /**
     * Remembers the matchCount last handled so the match thresholds report once, even though
     * sendStatusReports runs on every event, including those that leave matchCount unchanged.
     */
    public int reportedMatchCount;
    /**
     * Ring of slot states: 0 after reset, 1 from recordPending, 2 from onEvent; these methods keep
     * failureCount equal to the number of slots holding 2.
     */
    public final int[] slots = new int[16];
    public long windowStart;
    public int requestCount;
    /**
     * Only grows between resets; slots are picked with cursor % 16, so the seventeenth write
     * overwrites the first slot.
     */
    public int cursor;
    public int failureCount;
    /**
     * Never holds more than nine entries, because onEvent only appends while the size is below
     * nine or right after removing one.
     */
    public ArrayList<Long> timestamps = new ArrayList<>();

        public static AppLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * 计数达到固定值时上报对应事件
     */
    public void sendStatusReports() {
        switch (eventCount) {
            case 20:
                send(StringDecoder.decode(new byte[]{}, 99));
                break;
            case 30:
                send(StringDecoder.decode(new byte[]{}, 6));
                break;
            case 40:
                send(StringDecoder.decode(new byte[]{}, 113));
                break;
            case 50:
                send(StringDecoder.decode(new byte[]{}, 137));
                break;
            default:
                break;
        }

        // No change since the last call means no match report, and reportedMatchCount stays as is.
        if (matchCount == reportedMatchCount) {
            return;
        }
        reportedMatchCount = matchCount;
        switch (matchCount) {
            case 10:
                send(StringDecoder.decode(new byte[]{}, 165));
                break;
            case 20:
                send(StringDecoder2.decode(new byte[]{}, 200));
                break;
            case 30:
                send(StringDecoder.decode(new byte[]{}, 58));
                break;
            default:
                break;
        }
    }

    public final boolean shouldTrack(String event) {
        // 空事件名不统计
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // True only when the lowercased name contains none of the three decoded substrings,
        // despite the variable name.
        boolean contained = (!event.toLowerCase().contains(StringDecoder.decode(new byte[]{}, 218))
                    && !event.toLowerCase().contains(StringDecoder2.decode(new byte[]{}, 12))
                    && !event.toLowerCase().contains(StringDecoder2.decode(new byte[]{}, 30)));
        return contained;
    }

    public final void reportStartup() {
        String key = StringDecoder2.decode(new byte[]{}, 33);
        send(key);
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 191), StringDecoder2.decode(new byte[]{}, 246));
    }

    /**
     * 在状态数组中记录一次状态为1的事件
     *
     * @param event 事件名
     */
    public void recordPending(String event) {
        if (!shouldTrack(event)) {
            return;
        }
        synchronized (slots) {
            LogUtils.logDebugMessage(
                    StringDecoder2.decode(new byte[]{}, 76),
                    StringDecoder2.decode(new byte[]{105,117,87,76,52,112,98,53,105,57,105,119,51,54,105,73,113,73,106,114,104,43,54,78,53,113,102,74,114,102,54,87,43,89,55,78,111,116,101,53,122,98,54,101,111,52,77,61,10}, 231) + cursor + StringDecoder.decode(new byte[]{}, 249) + failureCount
            );
            // When a state-2 slot is overwritten with 1, failureCount drops so it still counts
            // state-2 slots.
            int index = cursor % 16;
            //槽位原状态为2时减少失败计数
            if (slots[index] == 2) {
                failureCount--;
            }
            slots[cursor % 16] = 1;
            //状态数组计数
            cursor++;
        }
    }

    /**
     * @param event 事件名
     */
    public void send(String event) {
        dispatch(event, null);
    }

    public final void sendDiagnostics() {
        String event = StringDecoder.decode(new byte[]{}, 213);
        send(event);
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 82), StringDecoder2.decode(new byte[]{}, 156));
    }

    /**
     * @param params 统计的参数
     */
    public void sendWithParams(Map<String, String> params) {
        dispatch(StringDecoder.decode(new byte[]{}, 104), params);
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 235), StringDecoder2.decode(new byte[]{}, 55));
    }

    /**
     * 统计事件次数，并在状态数组中记录一次状态为2的事件
     *
     * @param event 事件名
     */
    public void onEvent(String event) {
        eventCount++;
        // matchCount counts only events whose name equals one decoded value.
        if (event.equals(StringDecoder2.decode(new byte[]{}, 137))) {
            matchCount++;
        }
        //统计时间收集
        if (timestamps.size() >= 9) {
            // On the tenth event, if it comes within 180 time units of the oldest of the nine
            // stored times, the list is cleared and a report is sent; otherwise the oldest is
            // dropped and the current time appended, sliding the window.
            if (timestamps.size() == 9) {
                if (DeviceInfo.currentTime() - timestamps.get(0) <= 180) {
                    timestamps.clear();
                    String code = StringDecoder2.decode(new byte[]{}, 111);
                    send(code);
                } else {
                    timestamps.remove(0);
                    timestamps.add(DeviceInfo.currentTime());
                }
            }
        } else {
            timestamps.add(DeviceInfo.currentTime());
        }

        //计数达到固定值时上报
        sendStatusReports();

        if (shouldTrack(event)) {
            synchronized (slots) {
                LogUtils.logDebugMessage(
                        StringDecoder2.decode(new byte[]{}, 181),
                        StringDecoder.decode(new byte[]{}, 209) + cursor + StringDecoder.decode(new byte[]{}, 209) + failureCount
                );
                int index = cursor % 16;

                // Rewriting a slot that already holds 2 leaves the count unchanged, so
                // failureCount never exceeds 16.
                if (slots[index] != 2) {
                    failureCount++;
                }
                slots[cursor % 16] = 2;
                cursor++;
                LogUtils.logDebugMessage(
                        StringDecoder2.decode(new byte[]{}, 114),
                        StringDecoder.decode(new byte[]{}, 9) + cursor + StringDecoder.decode(new byte[]{}, 39) + failureCount
                );
                // For example, six onEvent calls with no recordPending in between bring
                // failureCount to 6 and trigger the startup report, after which the ring restarts
                // empty.
                if (failureCount >= 6) {
                    reportStartup();
                    cursor = 0;
                    failureCount = 0;
                    // slots is final, so it is cleared in place by copying a fresh zero array over
                    // it.
                    System.arraycopy(new int[16], 0, slots, 0, 16);
                }
            }
        }
    }

    /**
     * 在1分钟时间窗内超出100次，上传异常
     *
     * @param event 事件名
     */
    public void throttledSend(String event) {
        if (!shouldTrack(event)) {
            return;
        }
        LogUtils.logDebugMessage(
                StringDecoder2.decode(new byte[]{}, 93),
                StringDecoder.decode(new byte[]{}, 29) + requestCount + StringDecoder2.decode(new byte[]{}, 255) + windowStart
        );
        //获取的离windowStart时间
        long durationMillis = DeviceInfo.currentTime() - windowStart;
        //当前时间窗的时间大于限制的60000或当前时间窗小于限制0
        if (durationMillis > 60000 || durationMillis < 0) {
            windowStart = DeviceInfo.currentTime();
            requestCount = 0;
        }
        requestCount++;
        // The 101st call in one window sends diagnostics and opens a new window, so one report per
        // 101 tracked calls at most.
        if (requestCount > 100) {
            windowStart = DeviceInfo.currentTime();
            requestCount = 0;
            sendDiagnostics();
        }
    }

    /**
     * 发送事件
     * @param eventName 事件名
     * @param params    事件参数
     */
    public void dispatch(String eventName, Map<String, String> params) {
        // A null params map selects the plain event call; a non-null map is passed through
        // unchanged.
        if (params != null) {
            StatsReporter.logEventWithParams(eventName, params);
        } else {
            StatsReporter.logEvent(eventName);
        }
        //多渠道上报
        try {
            // Values are copied into a map typed with Object values; a null params map sends an
            // empty one.
            Map<String,Object> hashMap = new HashMap<>();
            if (params != null) {
                hashMap.putAll(params);
            }
            AnalyticsReporter.reportEventWithParams(eventName, hashMap);
        } catch (Exception e) {
        }
    }
}
