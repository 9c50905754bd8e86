/*
 * Holds the SDK's single process-wide instance, made by createInstance. Its constructor stores the
 * Configuration, then sets up the context holder, receiver registrar, config manager and event
 * database in that order. ContextHolder.init goes first because EventConfigStore, for one, takes
 * its context from ContextHolder.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.context.ContextHolder;
import com.xiaomi.onetrack.context.ReceiverRegistrar;
import com.xiaomi.onetrack.database.EventDatabase;

/**
 * Entry of the event-tracking SDK: the app creates it once at its start with its Configuration.
 */
public class OneTrack {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Stays null until createInstance runs, and getInstance returns that null.
     */
    private static volatile OneTrack instance;

    private final Configuration configuration;

    private OneTrack(Context context, Configuration configuration) {
        this.configuration = configuration;
        ContextHolder.init(context, configuration.getAppId());
        ReceiverRegistrar.initialize(context);
        ConfigManager.start();
        EventDatabase.init(context);
    }

    /**
     * Each call replaces the instance and reruns every setup step. The lock only keeps creators
     * apart; getInstance reads the volatile field without taking it.
     */
    public static synchronized OneTrack createInstance(Context context, Configuration configuration) {
        instance = new OneTrack(context, configuration);
        return instance;
    }

    public static OneTrack getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Asked for each event whether it carries the recommend id (international builds). */
    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    public enum Mode {
        /**
         * The type string of APP is "app".
         */
        APP("app");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum NetType {
        UNKNOWN, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, ETHERNET, NOT_CONNECTED
    }
}
