package app.core.util.common.base;

import android.content.Context;

import app.asset.loader.DeviceInfo;

public final class ScreenMetrics {
    /** The screen size of the context, as the ad loaders read it. */
    public static AdConfigProvider getProvider(Context context) {
        return new AdConfigProvider(DeviceInfo.getScreenSize(context));
    }
}
