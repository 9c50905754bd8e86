/*
 * Static checks used before syncing config. isAvailable needs both secret keys to be non-empty and
 * the tag not blocked by ControlManager, and answers false on any exception. The class also holds
 * a store-empty flag, a network connectivity check and an interval chosen by level.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.Logger;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

public class SyncConfig {

    private static String tag = StringDecoder.limit(new byte[]{}, 185);

    private static volatile boolean storeEmpty = false;

    private static volatile boolean ready = true;

    public static boolean isAvailable() {
        boolean available = false;
        try {
            boolean hasKeys;
            // Only the first two entries are checked; a shorter array throws, is caught below and
            // gives false.
            String[] keys = SecretKeyManager.getInstance().getKeys();
            if (TextUtils.isEmpty(keys[0]) || TextUtils.isEmpty(keys[1])) {
                hasKeys = false;
            } else {
                hasKeys = true;
            }
            boolean isBlocked = ControlManager.isBlocked(tag);
            if (hasKeys && !isBlocked) {
                available = true;
            }
        } catch (Exception e) {
            Logger.log(tag, StringDecoder.limit(new byte[]{}, 68), e);
        }
        return available;
    }

    /**
     * Synchronized on the class as well as volatile, so the reader and the setter serialize with
     * each other.
     */
    public synchronized static boolean isStoreEmpty() {
        return storeEmpty;
    }

    public synchronized static void setStoreEmpty(boolean value) {
        storeEmpty = value;
    }

    public static boolean isNetworkReady() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Debug mode forces 0. Otherwise the entry at index level + 1 is used, so level 0 reads the
     * second entry. Any exception, such as an index past the end or a null list, falls back to
     * 60000.
     */
    public static int getInterval(int level) {
        int interval;
        if (Logger.debug) {
            Logger.log(tag, StringDecoder2.limit(new byte[]{}, 199));
            interval = 0;
        } else {
            try {
                interval = ConfigManager.getIntervals().get(level + 1);
            } catch (Exception e) {
                interval = 60000;
            }
            Logger.log(tag, StringDecoder2.limit(new byte[]{}, 131) + interval);
        }
        return interval;
    }
}
