/*
 * Feeds activity lifecycle callbacks into a LifecycleRegistry so the tracker can act as a
 * Lifecycle, and pairs each event with calls into AppLifecycleBridge, LaunchState, FeatureFlags or
 * logging. On resume and on a new intent it hands the intent to handleDeepLink. handleDeepLink
 * turns bundle extras and URI query parameters into a string map and stores it in AppSession.
 * maybeShowAd checks AppSession's hide flag before asking AdManager to show an ad.
 */
package app.launch.gate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.StringDecoder2;
import ad.mediation.base.AdManager;
import app.asset.loader.LogUtils;
import app.config.remote.FeatureFlags;
import app.launch.core.sdk.splash.LaunchState;
import app.ad.splash.AppLifecycleBridge;

public class LifecycleTracker {
    public LifecycleRegistry registry;

    public Lifecycle getLifecycle() {
        return this.registry;
    }

    public LifecycleTracker(LifecycleOwner owner) {
        // The registry is tied to the given owner, and getLifecycle returns this same registry.
        this.registry = new LifecycleRegistry(owner);
    }

    public void onActivityCreated(Bundle savedInstanceState, Activity activity) {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        AppLifecycleBridge.ignoreActivity(activity);
        LaunchState.setState(4);
        FeatureFlags.getInstance().registerActivity(activity);
    }

    public void onActivityStopped() {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onActivityResumed(Activity activity) {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        AppLifecycleBridge.onHookNoop(activity);
        LogUtils.logDebugTagged(StringDecoder2.decode(new byte[]{}, 202), StringDecoder2.decode(new byte[]{}, 151));
        Intent intent = activity.getIntent();
        // Uses the activity's current intent, so the same extras are collected again and written
        // to AppSession on every resume.
        this.handleDeepLink(intent);
    }

    public void onActivityPaused(Activity activity) {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        AppLifecycleBridge.onHookPlaceholder(activity);
    }

    public void onActivityDestroyed() {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void onActivityStarted() {
        this.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 192), StringDecoder2.decode(new byte[]{}, 175));
    }

    public void onLowMemory() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppLifecycleBridge.handleActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        AppLifecycleBridge.dispatchNewIntent(activity, intent);
        LogUtils.logDebugTagged(StringDecoder2.decode(new byte[]{}, 49), StringDecoder.decode(new byte[]{}, 201) + intent);
        // The new intent is passed directly, because activity.getIntent() would still return the
        // one the activity was started with.
        this.handleDeepLink(intent);
    }

    // 从目标Activity的Intent中收集extras和查询参数作为深链参数
    public final void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        } else {
            ComponentName component = intent.getComponent();
            // Only explicit intents whose class name contains the configured target name are
            // handled, so a target of "Main" also matches "MainActivityAlias". Intents without a
            // component are ignored even when they carry a data URI.
            if (component != null && component.getClassName().contains(FeatureFlags.getInstance().getTargetActivityName())) {
                Bundle extras = intent.getExtras();
                // Returning here also skips the URI query parameters, so an intent with query
                // parameters but no extras produces no map at all.
                if (extras == null) {
                    return;
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    Set<String> keys = extras.keySet();
                    Iterator<String> keyIterator = keys.iterator();

                    while(keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 109), StringDecoder.decode(new byte[]{}, 186) + key + StringDecoder2.decode(new byte[]{}, 120) + extras.get(key));
                        Object value = extras.get(key);
                        if (value != null) {
                            // Null values are skipped, so such keys never appear in the map.
                            // Common types are read with typed getters and other types go through
                            // String.valueOf; for example, an Integer extra 5 becomes "5".
                            if (value instanceof String) {
                                params.put(key, extras.getString(key));
                            } else if (value instanceof Long) {
                                params.put(key, String.valueOf(extras.getLong(key)));
                            } else if (value instanceof Integer) {
                                params.put(key, String.valueOf(extras.getInt(key)));
                            } else if (value instanceof Boolean) {
                                params.put(key, String.valueOf(extras.getBoolean(key)));
                            } else {
                                params.put(key, String.valueOf(extras.get(key)));
                            }
                        }
                    }

                    Uri data = intent.getData();
                    if (data != null) {
                        Set<String> queryNames = data.getQueryParameterNames();
                        Iterator<String> queryIterator = queryNames.iterator();

                        while(queryIterator.hasNext()) {
                            String name = queryIterator.next();
                            String queryValue = data.getQueryParameter(name);
                            // Query parameters are added after the extras, so a query name equal
                            // to an extra key overwrites that extra. For a repeated name,
                            // getQueryParameter returns only the first value.
                            params.put(name, queryValue);
                            LogUtils.logDebugTagged(StringDecoder.decode(new byte[]{}, 106), StringDecoder2.decode(new byte[]{}, 222) + name + StringDecoder.decode(new byte[]{}, 144) + queryValue);
                        }
                    }

                    // An empty map is not stored, which leaves any earlier deep-link parameters in
                    // AppSession in place.
                    if (params.size() > 0) {
                        AppSession.getInstance().setDeeplinkParams(params);
                    }

                }
            }
        }
    }

    // hideAdFlag 为 1 时不展示广告
    public void maybeShowAd(boolean show) {
        AppSession session = AppSession.getInstance();
        int hideAdFlag = session.getHideAdFlag();
        // Any flag value other than 1, including 0, allows the ad, and show=false always
        // suppresses it.
        if (show && hideAdFlag != 1) {
            AdManager.getInstance().showAd();
        }

    }
}
