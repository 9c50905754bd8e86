/*
 * Lazily created singleton that every lifecycle call goes through, in a fixed order: the ad
 * manager first, then the play-time timer on resume and pause, then each plugin in load order.
 * Plugins are found in applicationAttachBaseContext and pruned in init, so init must run after
 * attach and before activity events if disabled plugins are to be skipped. The stored context is
 * the Application, and it is used for the enabled checks and for event tracking.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import ad.mediation.base.AdManager;
import app.asset.loader.AssetUnpacker;
import sdk.platform.core.common.lookup.ConfigNameResolver;
import sdk.shared.common.util.text.StringDecoder;

/**
 * Hands the app's lifecycle on to the ad manager. Loads the LifecycleCallback plugins named in the bundled analytics configs (the ones
 * AnalyticsManager reads), hands the lifecycle on to them and to the play-time timer, and relays
 * key-behaviour events to them and to the event counter.
 */
public class LifecycleRelay {
    public static LifecycleRelay instance;
    /**
     * Filled during attach in config order and pruned by init.
     */
    public final List<LifecycleCallback> callbacks = new ArrayList<>();
    public final UsageTimer usageTimer = new UsageTimer();
    public Context context;

    /**
     * synchronized so concurrent first calls share one instance.
     */
    public static synchronized LifecycleRelay getInstance() {
        if (instance == null) {
            instance = new LifecycleRelay();
        }
        return instance;
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        context = application;
        AdManager.getInstance().applicationAttachBaseContext(application, base);
        List<String> configs = AssetUnpacker.listSources(application, ConfigNameResolver.getInstance().resolve(StringDecoder.limit(new byte[]{}, 158)));
        // With no config list, no plugins are loaded and later relays reach only the ad manager
        // and the timer.
        if (configs == null) {
            return;
        }
        // Each config is parsed as XML, and the text of the first element with the looked-up tag
        // is loaded as a class name. It is instantiated through its no-arg constructor only if it
        // implements LifecycleCallback. A missing tag causes a NullPointerException that is caught
        // like any parse, lookup or construction failure, so only that config is skipped.
        for (String xml : configs) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
                Element item = (Element) root.getElementsByTagName(StringDecoder.limit(new byte[]{}, 12)).item(0);
                Class<?> cls = getClass().getClassLoader().loadClass(item.getTextContent());
                if (LifecycleCallback.class.isAssignableFrom(cls)) {
                    callbacks.add((LifecycleCallback) cls.newInstance());
                }
            } catch (Exception e) {
                // not a config of this plugin type
            }
        }
    }

    public void applicationOnCreate(Application application) {
        context = application;
        AdManager.getInstance().applicationOnCreate(application);
    }

    // Keeps the plugins that are enabled.
    public void init() {
        AdManager.getInstance().init();
        // Iterating over a copy lets disabled plugins be removed from the live list without a
        // ConcurrentModificationException.
        for (LifecycleCallback callback : new ArrayList<>(callbacks)) {
            if (!callback.isEnabled(context)) {
                callbacks.remove(callback);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
        AdManager.getInstance().activityOnCreate(activity);
        for (LifecycleCallback callback : callbacks) {
            callback.onActivityCreate(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        AdManager.getInstance().activityOnResume(activity);
        usageTimer.onResume();
        for (LifecycleCallback callback : callbacks) {
            callback.onActivityResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        AdManager.getInstance().activityOnPause(activity);
        usageTimer.onPause();
        for (LifecycleCallback callback : callbacks) {
            callback.onActivityPause(activity);
        }
    }

    /**
     * Only the ad manager is told of destroy; plugins and the timer are not.
     */
    public void activityOnDestroy(Activity activity) {
        AdManager.getInstance().activityOnDestroy(activity);
    }

    public void keyBehaviorEvent(String event, HashMap<String, String> params) {
        FrequencyController.getInstance().handleEvent(event, params);
        for (LifecycleCallback callback : callbacks) {
            // A null params map becomes a fresh empty map for each plugin, so plugins never get
            // null, while FrequencyController still receives the original map.
            callback.trackEventWithParams(context, event, params != null ? params : new HashMap<String, String>());
        }
    }
}
