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

    private static volatile boolean enabled = false;

    private static volatile boolean ready = true;

    public static boolean isAvailable() {
        boolean z = false;
        try {
            boolean z2;
            String[] keys = SecretKeyManager.getInstance().getKeys();
            if (TextUtils.isEmpty(keys[0]) || TextUtils.isEmpty(keys[1])) {
                z2 = false;
            } else {
                z2 = true;
            }
            boolean isBlocked = ControlManager.isBlocked(tag);
            if (z2 && !isBlocked) {
                z = true;
            }
        } catch (Exception e) {
            Logger.log(tag, StringDecoder.limit(new byte[]{}, 68), e);
        }
        return z;
    }

    public synchronized static boolean getEnabled() {
        return enabled;
    }

    public synchronized static void setEnabled(boolean z) {
        enabled = z;
    }

    public static boolean isNetworkReady() {
        return NetworkUtils.isNetworkConnected();
    }

    public static int getInterval(int i) {
        int integer;
        if (Logger.debug) {
            Logger.log(tag, StringDecoder2.limit(new byte[]{}, 199));
            integer = 0;
        } else {
            try {
                integer = (Integer) ConfigManager.getIntervals().get(i + 1);
            } catch (Exception e) {
                integer = 60000;
            }
            Logger.log(tag, StringDecoder2.limit(new byte[]{}, 131) + integer);
        }
        return integer;
    }
}
