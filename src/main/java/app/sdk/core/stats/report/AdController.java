/*
 * Reports analytics events through AnalyticsReporter and fetches ad data in the background. Every
 * event path ends in the three-argument trackEvent, which copies the parameters, logs the event
 * name and forwards it. reportLevel keeps process-wide static state, currentLevel and startTime,
 * so each level is reported at most once, in rising order, with elapsed time measured from the
 * first accepted level. fetchAd runs an HTTP call on the shared ThreadPool and passes the body, or
 * an empty string on failure, to a Callback on that worker thread.
 */
package app.sdk.core.stats.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.midavio.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

import app.net.http.manager.ApiResult;
import app.net.http.manager.HttpClient;
import app.sdk.core.common.thread.ThreadPool;
import app.asset.loader.LogUtils;
import app.sdk.core.common.util.PrefsStore;
import app.asset.loader.RunTimer;
import app.text.crypt.strings.decoder.StringDecoder;
import app.text.crypt.strings.decoder.TextDecoder;

public final class AdController {

    /**
     * Highest level accepted so far; starting at -1 lets level 0 and every positive level through
     * the first time.
     */
    public static int currentLevel = -1;

    /**
     * Zero means the clock has not started; this class sets it once and never resets it.
     */
    public static long startTime;

    public static long getStartTime() {
        return startTime;
    }

    public static void reportEventName(final String eventName) {
        // The name serves as both the key and the value of the single parameter.
        reportEventWithValue(eventName, eventName);
    }

    public static void reportEventWithValue(final String pairKey, final String pairValue) {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put(pairKey, pairValue);
        trackEvent(pairKey, params);
    }

    public static void trackEvent(final String eventName, final Map<String, String> params) {
        trackEvent(eventName, params, false);
    }

    public static void trackEvent(final String eventName, final Map<String, String> params, boolean isRealTime) {
        // A null params map yields an empty map, so the reporter always receives a map.
        Map<String, String> trackerParams = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                trackerParams.put(key, params.get(key));
            }
        }
        String eventLog = StringDecoder.decode(new byte[]{}, 63) + eventName;
        LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 136), eventLog);
        AnalyticsReporter.reportEventWithParams(eventName, trackerParams);
    }

    public static void reportLevel(final int levelNum) {
        // Each level is reported only once, in increasing order
        if (levelNum <= currentLevel) {
            return;
        }
        currentLevel = levelNum;

        // Only the first accepted level starts the clock, so later level times are cumulative from
        // that point.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }

        String levelEventName = "";
        // Only levels 1 to 3 have an event name; any other level still updates currentLevel and
        // may start the clock, but sends nothing.
        switch (currentLevel) {
            case 1:
                levelEventName = StringDecoder.decode(new byte[]{}, 211);
                break;

            case 2:
                levelEventName = TextDecoder.decode(new byte[]{}, 207);
                break;

            case 3:
                levelEventName = TextDecoder.decode(new byte[]{}, 221);
                break;
        }

        if (levelEventName.length() > 0) {
            ArrayMap<String, String> params = new ArrayMap<>(1);
            String abiVersion = Build.CPU_ABI;
            params.put(StringDecoder.decode(new byte[]{}, 193), abiVersion);
            long levelTime = System.currentTimeMillis() - startTime;
            // Capped at ten minutes, rounded down to 100 ms, -1 if the clock went backwards
            long levelTimeToBeFormatted;
            if (levelTime > 10 * 60 * 1000) {
                levelTimeToBeFormatted = 10 * 60 * 1000;
            } else if (levelTime < 0) {
                levelTimeToBeFormatted = -1;
            } else {
                // Integer division truncates, so for example 12345 ms becomes 123 and then 12300.
                levelTimeToBeFormatted = (long) (levelTime / 100) * 100;
            }
            params.put(StringDecoder.decode(new byte[]{}, 45), levelTimeToBeFormatted + "");
            // For one level name an extra event is sent first, carrying the same parameters.
            if (levelEventName.equals(StringDecoder.decode(new byte[]{}, 208))) {
                trackEvent(StringDecoder.decode(new byte[]{}, 70), params);
            }
            trackEvent(levelEventName, params);

            if (TextUtils.equals(levelEventName, TextDecoder.decode(new byte[]{}, 204))) {
                // A stored 0, the default when the key is absent, allows this report; a preference
                // is then set to 1 before the event is tracked.
                int incDecUpgradeType = PrefsStore.getInt(TextDecoder.decode(new byte[]{}, 7), 0);
                if (incDecUpgradeType == 0) {
                    HashMap<String, String> upgradeStatParams = new HashMap<>();
                    upgradeStatParams.put(TextDecoder.decode(new byte[]{}, 110), "" + RunTimer.sharedInstance().getMillisSinceFirstRun());
                    PrefsStore.putInt(TextDecoder.decode(new byte[]{}, 68), 1);
                    trackEvent(StringDecoder.decode(new byte[]{}, 128), upgradeStatParams);
                }
            }
        }
    }


    /**
     * Called on the pool thread that ran the request, never on the caller's thread.
     */
    public interface Callback {
        void onResult(final String url);
    }

    /**
     * Returns at once; the callback may be null, in which case the result is only logged.
     */
    public static void fetchAd(final String adId, final Callback callback) {
        String filterInfo = StringDecoder.decode(new byte[]{}, 7) + adId;
        LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 195), filterInfo);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new HttpClient();
                ApiResult httpResult = httpClient.fetchWithKey(adId, "");
                // Only status 200 counts as success; any other code gives an empty string, which
                // callers cannot tell apart from an empty body.
                if (httpResult.getStatusCode() == 200) {
                    String deviceMessage = StringDecoder.decode(new byte[]{}, 155) + httpResult.getBody();
                    LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 188), deviceMessage);
                    if (callback != null) {
                        callback.onResult(httpResult.getBody());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 148), StringDecoder.decode(new byte[]{}, 226));
                }
            }
        });
    }
}
