/*
 * Dispatch handler that returns the device id from DeviceIdProvider for the context held by
 * ContextHolder, ignoring its arguments.
 */
package app.signature.client;

import android.content.Context;

public final class DeviceIdGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        String id = DeviceIdProvider.getDeviceId(context);
        return id;
    }
}
