/*
 * Loads analytics plugins named in bundled XML configs and fans every lifecycle, level, purchase
 * and event call out to each of them in load order. The plugin list is filled only by
 * applicationAttachBaseContext, so calls made before it reach no plugin. Many calls also go to
 * KeyBehaviorRelay through reportKeyBehavior, which probes the relay once and caches the result in
 * trackerState. init runs its body once per instance, guarded by the initialized flag.
 */
package com.fensadex.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sdk.shared.common.util.text.StringDecoder;
import sdk.shared.common.util.text.StringDecoder2;
import sdk.platform.ads.KeyBehaviorRelay;
import sdk.platform.core.common.lookup.ConfigNameResolver;
import app.core.messaging.base.SingletonBase;
import app.asset.loader.MmkvStore;
import app.asset.loader.RunTimer;
import app.asset.loader.AssetUnpacker;
import sdk.platform.plugin.AnalyticsPlugin;

public class AnalyticsManager extends SingletonBase {
    /**
     * Filled only by loadListener, in the order the config class names were collected; every
     * forwarding method iterates it in that order.
     */
    private final List<AnalyticsPlugin> listeners = new ArrayList<>();
    /**
     * -1 means the relay has not been probed yet, 0 means the probe threw, 1 means it succeeded;
     * once set to 0 or 1 it never changes again.
     */
    private int trackerState = -1;
    private boolean initialized = false;

    // Reads the bundled XML configs, collects the plugin class names they list and loads each one.
    private void loadListeners(Context context) {
        // Distinct class names in first-seen order; a name repeated in several configs is loaded
        // only once.
        List<String> classes = new ArrayList<>();
        try {
            // The config texts come from AssetUnpacker under a name resolved by
            // ConfigNameResolver; a null or empty result leaves the plugin list empty.
            List<String> configs = AssetUnpacker.listSources(context, ConfigNameResolver.getInstance().resolve(StringDecoder.limit(new byte[]{}, 158)));
            if (configs == null || configs.size() == 0) {
                return;
            }
            for (String xmlStr : configs) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // getBytes uses the platform default charset to turn the config text back into
                // bytes for the parser.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
                Document doc = db.parse(inputStream);
                Element root = doc.getDocumentElement();
                if (root != null) {
                    NodeList items = root.getElementsByTagName(StringDecoder.limit(new byte[]{}, 12));
                    // Only the first matching element counts; item(0) returns null when the tag is
                    // absent, and the null check below skips that config.
                    Element item = (Element) items.item(0);
                    if (item != null && !classes.contains(item.getTextContent())) {
                        classes.add(item.getTextContent());
                    }
                }
            }
        } catch (IOException e) {
            // A parse or read failure stops the scan of the remaining configs, but names gathered
            // so far are still loaded by the loop after the try.
            e.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }

        for (String cls : classes) {
            loadListener(cls, context);
        }
    }

    private void loadListener(String className, Context context) {
        if (className == null) {
            return;
        }
        // Plugins are resolved through the class loader that loaded this class.
        ClassLoader classLoader = getClass().getClassLoader();
        try {
            Class<AnalyticsPlugin> baseClass = AnalyticsPlugin.class;
                Class<?> listenerClass = classLoader.loadClass(className);
            // Classes that are not AnalyticsPlugin subtypes are skipped without a message.
            boolean baseAssignableFromListener = baseClass.isAssignableFrom(listenerClass);
            if (baseAssignableFromListener) {
                    // Needs an accessible no-argument constructor; any failure here is printed and
                    // the class is skipped, so one bad entry does not block the others.
                    AnalyticsPlugin listener = (AnalyticsPlugin) listenerClass.newInstance();
                listeners.add(listener);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AnalyticsManager getInstance() {
        // Returns the instance SingletonBase.getInstance hands back for this class, cast to this
        // type.
        return (AnalyticsManager) SingletonBase.getInstance(AnalyticsManager.class);
    }

    public void reportKeyBehavior(String eventId, HashMap<String, String> hm) {
        // Checks once whether the key-behaviour relay is available before forwarding to it.
        if (trackerState == -1) {
            trackerState = 0;
            try {
                // The call only probes; if it throws, for example because the relay class cannot
                // be loaded, trackerState stays 0 and later reports are dropped.
                KeyBehaviorRelay.getInstance();
                trackerState = 1;
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        if (trackerState == 1) {
            KeyBehaviorRelay.getInstance().keyBehaviorEvent(eventId, hm);
        }
}

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onPause(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onResume(activity);
        }
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        // Plugins are loaded from the Application context before any of them is notified; every
        // other forwarding method depends on this having run first.
        loadListeners(application);
        for (AnalyticsPlugin listener : listeners) {
            listener.applicationAttachBaseContext(application);
        }
    }

    public void applicationOnCreate(Application application) {
        for (AnalyticsPlugin listener : listeners) {
            listener.applicationOnCreate(application);
        }
}

    public void bonus(double coins, int trigger) {
        for (AnalyticsPlugin listener : listeners) {
            listener.bonus(coins, trigger);
        }
    }

    public void bonus(String item, int count, double price, int trigger) {
        for (AnalyticsPlugin listener : listeners) {
            listener.bonus(item, count, price, trigger);
        }
    }

    public void buy(String item, int count, double price) {
        for (AnalyticsPlugin listener : listeners) {
            listener.buy(item, count, price);
        }
    }

    public void crashUpload(String eventId, HashMap<String, Object> hm) {
        try {
            for (AnalyticsPlugin listener : listeners) {
                // A Throwable from one plugin ends the loop, so the plugins after it miss this
                // upload.
                listener.crashUpload(eventId, hm);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public void event(Context context, String eventId) {
        // Events with the given prefix get the time since start attached, capped at 40 seconds.
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith(StringDecoder2.limit(new byte[]{}, 7))) {
            // Example: 55 seconds since start stores "40" under the capped key plus one fixed
            // extra entry, and "55" under the raw key; 12 seconds stores "12" under both the
            // uncapped and raw keys.
            HashMap<String, String> hm = new HashMap<>();
            int inPlaySeconds = RunTimer.sharedInstance().getSecondsSinceStart();
            if (inPlaySeconds > 40) {
                hm.put(StringDecoder2.limit(new byte[]{}, 128), 40 + "");
                hm.put(StringDecoder.limit(new byte[]{}, 10), StringDecoder2.limit(new byte[]{}, 152));
            } else {
                hm.put(StringDecoder.limit(new byte[]{}, 1), inPlaySeconds + "");
            }
            hm.put(StringDecoder.limit(new byte[]{}, 100), inPlaySeconds + "");
            // The prefixed path goes through the map overload, so plugins get the three-argument
            // event and the relay gets the map.
            event(context, eventId, hm);
        } else {
            for (AnalyticsPlugin listener : listeners) {
                listener.event(context, eventId);
            }
            reportKeyBehavior(eventId, null);
        }
}

    public void event(Context context, String eventId, String key) {
        if (key == null) {
            // A null key falls back to the plain event, which may take the prefixed timing path.
            this.event(context, eventId);
            return;
        }
        for (AnalyticsPlugin listener : listeners) {
            listener.event(context, eventId, key);
        }
        HashMap<String, String> map = new HashMap<>(1);
        // The relay receives the event id as the map key with the given key string as its value.
        map.put(eventId, key);
        reportKeyBehavior(eventId, map);
}

    public void event(Context context, String eventId, HashMap<String, String> map) {
        try {
            // Copies the input, then gives each plugin and the relay a separate copy, so a
            // receiver that changes its map affects neither the caller nor the others; a null map
            // becomes empty.
            HashMap<String, String> hashMap = map != null ? new HashMap<>(map) : new HashMap<String, String>();
            for (AnalyticsPlugin listener : listeners) {
                listener.event(context, eventId, new HashMap<>(hashMap));
            }
            reportKeyBehavior(eventId, new HashMap<>(hashMap));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
}

    public void eventValue(Context context, String eventId, HashMap<String, String> hm, int value) {
        for (AnalyticsPlugin listener : listeners) {
            // The map is passed as is and is not reported to the relay.
            listener.eventValue(context, eventId, hm, value);
        }
}

    public void failLevel(String level, String info) {
        for (AnalyticsPlugin listener : listeners) {
            listener.failLevel(level, info);
    }
        // The relay id is a fixed prefix followed by the level, e.g. level "3" yields the prefix
        // plus "3"; no map is sent.
        reportKeyBehavior(StringDecoder.limit(new byte[]{}, 52) + level, null);
    }

    public void finishLevel(String level, String info) {
        for (AnalyticsPlugin listener : listeners) {
            listener.finishLevel(level, info);
}
        reportKeyBehavior(StringDecoder2.limit(new byte[]{}, 247) + level, null);
}

    public void init(Context context) {
        // Later calls do nothing, even if the first call came before plugins were loaded.
        if (!initialized) {
            initialized = true;
            for (AnalyticsPlugin listener : listeners) {
                listener.init(context);
}
            // When the stored int, read with 0 as fallback, is 0, a 1 is written and an extra
            // event is sent before the event that every first init call sends.
            if (MmkvStore.getInt(StringDecoder2.limit(new byte[]{}, 200), 0) == 0) {
                MmkvStore.putInt(StringDecoder.limit(new byte[]{}, 80), 1);
                event(context, StringDecoder2.limit(new byte[]{}, 86));
    }
            event(context, StringDecoder.limit(new byte[]{}, 185));
    }
}

    public void limitedEvent(Context context, String eventId, HashMap<String, String> hm) {
        if (hm == null) {
            // A non-null caller map is modified in place; the four device readings below are added
            // to it and stay there after the call.
            hm = new HashMap<>();
}

        String wifiSSID = DeviceInfo.getWifiSsid();
        // Numeric readings below are turned into text by string concatenation before being stored.
        hm.put(StringDecoder2.limit(new byte[]{}, 60), wifiSSID);

        String musicVolume = DeviceInfo.getMusicVolume() + "";
        hm.put(StringDecoder2.limit(new byte[]{}, 150), musicVolume);

        String batteryLevel = DeviceInfo.getBatteryLevel() + "";
        hm.put(StringDecoder2.limit(new byte[]{}, 227), batteryLevel);

        String batteryLevel2 = DeviceInfo.getBatteryLevel2() + "";
        hm.put(StringDecoder.limit(new byte[]{}, 218), batteryLevel2);

        for (AnalyticsPlugin listener : listeners) {
            // Every plugin gets this same map instance, and nothing is reported to the relay.
            listener.event(context, eventId, hm);
}
    }

    public void onPageEnd(String page) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onPageEnd(page);
}
    }

    public void onPageStart(String page) {
        for (AnalyticsPlugin listener : listeners) {
            listener.onPageStart(page);
}
    }

    public void pay(double amount, double coins, int source) {
        for (AnalyticsPlugin listener : listeners) {
            listener.pay(amount, coins, source);
    }
}

    public void pay(double amount, String item, int count, double price, int source) {
        for (AnalyticsPlugin listener : listeners) {
            listener.pay(amount, item, count, price, source);
}
    }

    public void profileSignIn(String userId) {
        for (AnalyticsPlugin listener : listeners) {
            listener.profileSignIn(userId);
}
    }

    public void profileSignIn(String provider, String userId) {
        for (AnalyticsPlugin listener : listeners) {
            listener.profileSignIn(provider, userId);
    }
    }

    public void profileSignOff() {
        for (AnalyticsPlugin listener : listeners) {
            listener.profileSignOff();
}
    }

    public void realTimeUpload(String eventId, HashMap<String, Object> hm) {
        try {
            for (AnalyticsPlugin listener : listeners) {
                // As with crashUpload, a Throwable from a plugin ends the loop for the remaining
                // ones.
                listener.realTimeUpload(eventId, hm);
}
        } catch (Throwable ignored) {
            ignored.printStackTrace();;
}
    }

    public void setAccountId(String accountId) {
        for (AnalyticsPlugin listener : listeners) {
            listener.setAccountId(accountId);
    }
}

    public void setFirstLaunchEvent(Context context, List<String> eventNames) {
        for (AnalyticsPlugin listener : listeners) {
            listener.setFirstLaunchEvent(context, eventNames);
}
    }

    public void setOpenGLContext(GL10 gl10) {
        for (AnalyticsPlugin listener : listeners) {
            listener.setOpenGLContext(gl10);
    }
    }

    public void setPlayerLevel(int level) {
        for (AnalyticsPlugin listener : listeners) {
            listener.setPlayerLevel(level);
}
        // Like the level calls, the relay id is a fixed prefix with the level number appended,
        // e.g. 7 gives the prefix plus "7".
        reportKeyBehavior(StringDecoder.limit(new byte[]{}, 26) + level, null);
}

    public void startLevel(String level) {
        for (AnalyticsPlugin listener : listeners) {
            listener.startLevel(level);
        }
        // Each level call reports a different fixed prefix followed by the level to the relay.
        reportKeyBehavior(StringDecoder2.limit(new byte[]{}, 48) + level, null);
}

    public void trackCommonParameter(Map<String, Object> params) {
        for (AnalyticsPlugin listener : listeners) {
            listener.trackCommonParameter(params);
}
    }

    public void trackCustomParameter(String parameter) {
        for (AnalyticsPlugin listener : listeners) {
            listener.trackCustomParameter(parameter);
}
    }

    public void use(String item, int count, double price) {
        for (AnalyticsPlugin listener : listeners) {
            listener.use(item, count, price);
}
}
}
