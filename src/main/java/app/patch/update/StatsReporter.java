/*
 * Sends patch-related analytics events through one shared reporter. Each method builds a fresh
 * string map from decoded keys to values and passes it, with the application context, to the
 * analytics manager under a decoded event name. reportPatch reads its values from the key-value
 * store instead of taking arguments.
 */
package app.patch.update;

import com.fensadex.analytics.AnalyticsManager;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.HashMap;

import app.core.messaging.base.codec.StringDecoder;
import app.core.messaging.base.codec.TextDecoder;
import app.asset.loader.LogUtils;
import app.asset.loader.MmkvStore;

public class StatsReporter {

    public static StatsReporter sInstance;

    /**
     * Double-checked locking creates the instance once; the second null check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static StatsReporter getInstance() {
        if (sInstance == null) {
            synchronized (StatsReporter.class) {
                if (sInstance == null) {
                    sInstance = new StatsReporter();
                }
            }
        }
        return sInstance;
    }

    public void reportStatus(String str) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 45), str);
        AnalyticsManager.getInstance().event(TinkerApplication.getInstance().getApplicationContext(), TextDecoder.decode(new byte[]{}, 236), hashMap);
    }

    public void reportResult(boolean success, String duration) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The result value is one of two decoded strings chosen by success; the duration is passed
        // through unchanged.
        hashMap.put(StringDecoder.decode(new byte[]{}, 231), success ? StringDecoder.decode(new byte[]{}, 154) : StringDecoder.decode(new byte[]{}, 184));
        hashMap.put(StringDecoder.decode(new byte[]{}, 49), duration);
        AnalyticsManager.getInstance().event(TinkerApplication.getInstance().getApplicationContext(), TextDecoder.decode(new byte[]{}, 101), hashMap);
    }

    public void reportPatch() {
        // Starts from a default label and replaces it only when the stored value equals one of two
        // decoded strings; any other value, including the empty default for a missing key, keeps
        // the default.
        String str = StringDecoder.decode(new byte[]{}, 191);
        String string = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 122), "");
        String string2 = MmkvStore.getString(StringDecoder.decode(new byte[]{}, 70), "");
        if (string2.equals(StringDecoder.decode(new byte[]{}, 215))) {
            str = TextDecoder.decode(new byte[]{}, 126);
        } else if (string2.equals(StringDecoder.decode(new byte[]{}, 210))) {
            str = TextDecoder.decode(new byte[]{}, 102);
        }
        LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 219) + string);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 35), string);
        hashMap.put(TextDecoder.decode(new byte[]{}, 250), str);
        AnalyticsManager.getInstance().event(TinkerApplication.getInstance().getApplicationContext(), StringDecoder.decode(new byte[]{}, 193), hashMap);
    }

    /**
     * The three arguments map in order to three decoded keys; a null argument is put into the map
     * as a null value.
     */
    public void reportLoad(String str, String str2, String str3) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(TextDecoder.decode(new byte[]{}, 30), str);
        hashMap.put(StringDecoder.decode(new byte[]{}, 200), str2);
        hashMap.put(TextDecoder.decode(new byte[]{}, 178), str3);
        AnalyticsManager.getInstance().event(TinkerApplication.getInstance().getApplicationContext(), TextDecoder.decode(new byte[]{}, 233), hashMap);
    }
}
