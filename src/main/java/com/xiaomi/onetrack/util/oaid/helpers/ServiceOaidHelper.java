/*
 * Tries two bound services in the OAID package in turn and returns the first answer, or null. The
 * OAID service is asked for this app's OAID when it reports support. Otherwise, or on any error,
 * the device-id service is bound and its OAID is returned only when it is enabled. Each connection
 * is unbound in its own finally before the next step runs.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;
import android.os.IBinder;

import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidService;

/**
 * OAID through the bound id services: the OAID service when it is supported, else the device-id
 * service when its OAID is enabled.
 */
public class ServiceOaidHelper {
    public static final String ACTION_OAID_SERVICE = "com.xiaomi.onetrack.action.OAID_SERVICE";
    public static final String ACTION_DEVICE_ID_SERVICE = "com.xiaomi.onetrack.action.DEVICE_ID_SERVICE";

    public String getOaid(Context context) {
        OaidConnection connection = new OaidConnection();
        try {
            IBinder binder = connection.bind(context, ACTION_OAID_SERVICE, ProviderOaidHelper.OAID_PACKAGE);
            // asInterface gives null for a null binder, which covers a failed bind.
            IOaidService service = IOaidService.Stub.asInterface(binder);
            if (service != null && service.isSupported()) {
                // A null answer from a supported service is returned as it is, and the device-id
                // service is not tried.
                return service.getOaidForPackage(context.getPackageName());
            }
        } catch (Throwable t) {
            Logger.info("ServiceOaidHelper", "oaid service failed: " + t.getMessage());
        } finally {
            ProviderOaidHelper.unbind(context, connection);
        }
        OaidConnection deviceIdConnection = new OaidConnection();
        try {
            IBinder binder = deviceIdConnection.bind(context, ACTION_DEVICE_ID_SERVICE, ProviderOaidHelper.OAID_PACKAGE);
            if (binder != null) {
                IDeviceIdService service = new IDeviceIdService.Proxy(binder);
                // A disabled OAID gives null without reading the id.
                return service.isOaidEnabled() ? service.getOaid() : null;
            }
        } catch (Throwable t) {
            Logger.info("ServiceOaidHelper", "device id service failed: " + t.getMessage());
        } finally {
            ProviderOaidHelper.unbind(context, deviceIdConnection);
        }
        return null;
    }
}
