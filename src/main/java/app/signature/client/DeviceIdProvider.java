package app.signature.client;

import android.content.Context;

import app.book.meta.DeviceInfoUtils;

// The app's device id: hands on to DeviceInfoUtils.
public final class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return DeviceInfoUtils.getDeviceId();
    }
}
