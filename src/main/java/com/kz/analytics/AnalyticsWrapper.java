/*
 * Bridges an app-level analytics agent onto the Umeng SDK classes MobclickAgent and UMGameAgent.
 * applicationOnCreate pre-initializes the SDK with an app key from AppKeyReader and the current
 * process name. init starts StatsReporter once and sets the shared inited flag; until then the
 * resume, pause and destroy callbacks return without reporting. Custom events are first merged
 * with StatsReporter's common parameters, may have one entry rewritten as an integer, and are then
 * sent. Payment calls pass their pay type through convertPayType before reaching UMGameAgent, and
 * the other game and profile calls are forwarded unchanged.
 */
package com.kz.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.device.info.DeviceInfo;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import sdk.core.base.common.text.EmptyMarker;
import sdk.core.base.common.text.StringCodec;
import sdk.platform.base.common.support.AppKeyReader;
import sdk.platform.base.common.support.Logger;
import app.analytics.AnalyticsAgent;
import app.analytics.report.StatsReporter;

public class AnalyticsWrapper extends AnalyticsAgent{
    public static final String TAG = null;

    /**
     * Returns a two-slot array holding the SDK's general device id and the MAC address; with a
     * null context, or if either lookup throws, the remaining slots stay null rather than failing
     * the caller.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] info = new String[2];
        if (context != null) {
            try {
                info[0] = DeviceConfig.getDeviceIdForGeneral(context);
                info[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }

        return info;
    }

    /**
     * Shared guard between init and the activity lifecycle callbacks, so that session tracking
     * only starts once StatsReporter has been initialized.
     */
    private boolean inited = false;

    /**
     * StatsReporter.init runs only on the first call, but the flag is set and true is returned on
     * every call, so repeated init calls are harmless no-ops.
     */
    @Override
    public boolean init(Context context) {
        if (!inited) {
            StatsReporter.init(context);
        }
        inited = true;
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void setOpenGLContext(GL10 gl10) {
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void applicationAttachBaseContext(Application application) {

    }

    /**
     * Does not check inited, so it can run at application creation, before init is ever called.
     */
    @Override
    public void applicationOnCreate(Application application) {
        UMConfigure.preInit(application,
                AppKeyReader.getAppKey(application, EmptyMarker.decode(new byte[]{}, 132)),
                DeviceInfo.getProcessName());
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void event(Context context, String eventName) {
        this.event(context, eventName, (HashMap) null);
    }

    /**
     * Wraps the single value in a one-entry map keyed by the event name itself, then takes the
     * map-based path.
     */
    @Override
    public void event(Context context, String eventName, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(eventName, value);
        this.event(context, eventName, map);
    }

    @Override
    public void event(Context context, String eventName, HashMap<String, String> params) {
        // The caller's params are merged with common fields by StatsReporter, and the returned
        // map, not the caller's, is what gets logged, possibly rewritten and sent.
        HashMap map = StatsReporter.buildCommonParams(params);

        Logger.logDebugMessage(StringCodec.limit(new byte[]{}, 197),
                StringCodec.limit(new byte[]{}, 61) + eventName + EmptyMarker.decode(new byte[]{}, 27) + map);
        // For one specific event name, and only when the map holds a particular key, the string
        // value is moved into an entry holding an Integer.
        if (TextUtils.equals(eventName, EmptyMarker.decode(new byte[]{}, 1)) && map
                .containsKey(StringCodec.limit(new byte[]{}, 190))) {
            try {
                String coin = (String) map.get(StringCodec.limit(new byte[]{}, 247));
                map.remove(EmptyMarker.decode(new byte[]{}, 57));
                // If parseInt throws, the remove has already run, so the event is sent without
                // that entry; the error is only printed.
                map.put(StringCodec.limit(new byte[]{}, 246), Integer.parseInt(coin));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // An empty merged map is reported as null params rather than as an empty map.
        if (map.size() == 0) {
            MobclickAgent.onEventObject(context, eventName, null);
        } else {
            MobclickAgent.onEventObject(context, eventName, map);
        }
    }

    @Override
    public void eventValue(Context context, String eventName, HashMap<String, String> params, int value) {
        MobclickAgent.onEventValue(context, eventName, params, value);
    }

    /**
     * Maps app pay types onto a 1 to 99 code: 1..29 become 21..49 (5 gives 25), 100..149 become
     * 50..99 (120 gives 70), and anything else, such as 0 or 200, becomes 1.
     */
    private static int convertPayType(int payType) {
        int result;
        if (payType >= 1 && payType <= 29) {
            result = 20 + payType;
        } else if (payType >= 100 && payType < 150) {
            result = 50 + payType - 100;
        } else {
            result = 1;
        }

        // Any result outside 1..99 is also reported as 1.
        if (result > 0 && result < 100) {
            return result;
        } else {
            return 1;
        }
    }

    @Override
    public void profileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void pay(double money, double coin, int payType) {
        UMGameAgent.pay(money, coin, convertPayType(payType));
    }

    @Override
    public void pay(double money, String item, int count, double price, int payType) {
        UMGameAgent.pay(money, item, count, price, convertPayType(payType));
    }

    @Override
    public void use(String item, int count, double price) {
        UMGameAgent.use(item, count, price);
    }

    @Override
    public void buy(String item, int count, double price) {
        UMGameAgent.buy(item, count, price);
    }

    @Override
    public void bonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
    }

    @Override
    public void bonus(String item, int count, double price, int trigger) {
        UMGameAgent.bonus(item, count, price, trigger);
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> eventNames) {
        MobclickAgent.setFirstLaunchEvent(context, eventNames);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String detail) {
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String detail) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void profileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }
}
