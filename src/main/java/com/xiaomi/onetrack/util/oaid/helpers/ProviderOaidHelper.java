/*
 * Reads the OAID by binding the provider action in the OAID package and calling getOaid on a proxy
 * over its binder. It unbinds in every case and returns null on any failure.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;
import android.os.IBinder;

import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidProvider;

/**
 * OAID through the provider channel: the id provider's binder answers getOaid.
 */
public class ProviderOaidHelper {
    public static final String ACTION_OAID_PROVIDER = "com.xiaomi.onetrack.action.OAID_PROVIDER";
    public static final String OAID_PACKAGE = "com.xiaomi.onetrack.oaid";

    public String getOaid(Context context) {
        OaidConnection connection = new OaidConnection();
        try {
            IBinder binder = connection.bind(context, ACTION_OAID_PROVIDER, OAID_PACKAGE);
            // A null binder, from a refused bind or no connection within the wait, gives null
            // without a remote call.
            return binder == null ? null : new IOaidProvider.Proxy(binder).getOaid();
        } catch (Throwable t) {
            Logger.info("ProviderOaidHelper", "getOaid failed: " + t.getMessage());
            return null;
        } finally {
            unbind(context, connection);
        }
    }

    static void unbind(Context context, OaidConnection connection) {
        try {
            // unbindService throws for a connection that was never bound; catching it lets callers
            // unbind after a failed bind.
            context.unbindService(connection);
        } catch (Throwable ignored) {
            // not bound
        }
    }
}
