/*
 * Static entry points that forward to the AdSizeResolver and AdManager singletons, mostly one call
 * each, taking plain ints, strings and booleans and returning ints or a map. dispatchResult cleans
 * a result string, tries to parse it as JSON to find a matching AdInfo slot, and dispatches either
 * the slot's JSON or the cleaned string to AdManager. runOnDelay defers slot reporting and
 * completion through MainHandler, while startActivityWith and getInfoMap use the activity and
 * context held by ActivityProvider.
 */
package com.teldenex;

import android.content.Intent;
import android.os.Looper;

import com.launcher.LauncherActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.base.text.codec.strings.StringDecoder;
import sdk.base.text.codec.EmptyMarker;
import app.ad.splash.ActivityProvider;
import app.asset.loader.Analytics;
import app.asset.loader.MainHandler;
import app.asset.loader.IntPair;
import app.asset.loader.DeviceInfo;
import app.asset.loader.LogUtils;
import sdk.ads.platform.support.callback.AdActivity;
import sdk.ads.platform.support.callback.config.ConfigParser;
import ad.mediation.base.AdSizeResolver;
import ad.mediation.base.AdManager;
import ad.mediation.base.AdInfo;
import ad.mediation.core.base.AdSource;

public final class AppBridge {

    public static void dispatchResult(int code, String data) {
        // Both patterns go through replaceAll, so they are used as regular expressions; the second
        // runs on the output of the first, and a null data throws here.
        String replace = data.replaceAll(EmptyMarker.decode(new byte[]{}, 116), "");
        data = replace.replaceAll(EmptyMarker.decode(new byte[]{}, 35), "");
        String logMessage = StringDecoder.limit(new byte[]{}, 195) + code + EmptyMarker.decode(new byte[]{}, 226) + data;
        LogUtils.logDebugMessage(StringDecoder.limit(new byte[]{}, 181), logMessage);
        // Unless a slot is found, the cleaned string itself is what gets dispatched.
        AdInfo slot = null;
        String payload = data;
        try {
            // Invalid JSON is caught and printed, leaving slot null; a non-numeric id makes
            // Integer.valueOf throw NumberFormatException, which this catch does not handle, so it
            // reaches the caller.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(StringDecoder.limit(new byte[]{}, 190))) {
                slot = AdSizeResolver.getInstance().getSlot(Integer.valueOf(jsonObject.getString(EmptyMarker.decode(new byte[]{}, 139))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (slot != null) {
            payload = slot.toJson();
        }
        // The slot is passed even when null, alongside whichever payload was chosen.
        AdManager.getInstance().dispatch(code, payload, slot);
    }

    public static int getStatus(int id) {
        return AdSizeResolver.getInstance().queryStatus(id);
    }

    public static void clearCache() {
        AdSizeResolver.getInstance().clear();
    }

    public static void setCacheValue(String key, int value) {
        AdSizeResolver.getInstance().putValue(key, value);
    }

    public static void deleteKey(String key) {
        AdSizeResolver.getInstance().removeKey(key);
    }

    public static void saveEntry(String key) {
        AdSizeResolver.getInstance().saveItem(key);
    }

    public static void removeEntry(String key) {
        AdSizeResolver.getInstance().dropEntry(key);
    }

    public static void notifyCode(int code, int status) {
        AdManager.getInstance().notifyStatus(code, status);
    }

    public static void flushCache() {
        AdSizeResolver.getInstance().flush();
    }

    public static void ignorePair(String first, String second) {
    }

    public static void runOnDelay(String data) {
        // The delay is 0 ms by default and 100 ms only when data contains the marker string.
        int delayMillis = 0;
        if (data.contains(StringDecoder.limit(new byte[]{}, 180))) {
            delayMillis = 100;
        }
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                // Only the first slot's key is reported, and markDone runs whether or not any
                // slots were found.
                List<AdInfo> slots = AdSizeResolver.getInstance().getSlots(data);
                if (slots != null && slots.size() > 0) {
                    Analytics.report(ActivityProvider.getInstance().getActivity(), slots.get(0).getKey());
                }
                AdSizeResolver.getInstance().markDone(data);
            }
        }, delayMillis);
    }

    public static void setFlag(String key, boolean flag) {
        // Same call as putEntry, with the int argument always 0.
        AdSizeResolver.getInstance().putFlag(key, flag, 0);
    }

    public static HashMap<String, String> getInfoMap() {
        // The returned map has exactly two entries, the pair's first and second values as decimal
        // strings.
        IntPair screenInfo = DeviceInfo.getScreenSize(ActivityProvider.getInstance().getActivity());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(EmptyMarker.decode(new byte[]{}, 86), String.valueOf(screenInfo.getFirst()));
        hashMap.put(StringDecoder.limit(new byte[]{}, 123), String.valueOf(screenInfo.getSecond()));
        return hashMap;
    }

    public static int getCount() {
        return AdSizeResolver.getInstance().size();
    }

    public static void startActivityWith(String data) {
        StringBuilder sb = new StringBuilder();
        String paramsString = sb.append(EmptyMarker.decode(new byte[]{}, 204)).append(data).toString();
        LogUtils.logDebugTagged(StringDecoder.limit(new byte[]{}, 139), paramsString);
        Intent intent = new Intent(ActivityProvider.getInstance().getActivity(), LauncherActivity.class);
        intent.putExtra(EmptyMarker.decode(new byte[]{}, 101), data);
        // This is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the start below go through a context
        // that may not be an activity.
        intent.addFlags(268435456);
        ActivityProvider.getInstance().getContext().startActivity(intent);
    }

    public static void putEntry(String key, boolean flag, int value) {
        AdSizeResolver.getInstance().putFlag(key, flag, value);
    }

    public static void dropKey(String key) {
        AdSizeResolver.getInstance().drop(key);
    }

    // Returns 1 when the registered listener accepts the pair, 0 otherwise.
    public static int checkPair(String key, String value) {
        // The listener's validate result for the key is fed into onChanged together with the key
        // and value, and that answer becomes 1 or 0; with no listener the result is 0.
        ConfigParser configParser = AdActivity.listener;
        if (configParser != null) {
            boolean valid = configParser.validate(key);
            return AdActivity.listener.onChanged(valid, key, value) ? 1 : 0;
        } else {
            return 0;
        }
    }

    public static void cancelTask(String key) {
        AdSizeResolver.getInstance().cancel(key);
    }

    public static int checkRequest(String data) {
        // A fresh AdSource is built per call, and the resolver's check is reached only when it
        // accepts the data.
        AdSource card = new AdSource();
        if (card.validate(data)) {
            return AdSizeResolver.getInstance().check(card) ? 1 : 0;
        } else {
            return 0;
        }
    }

    public static void initManager() {
        AdManager.getInstance().init();
    }

    public static boolean isMainThread() {
        // True only when the calling thread is the one owned by the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void ignoreCode(int code) {
    }
}
