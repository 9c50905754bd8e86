package sdk.platform.base.common.support;

import android.content.Context;

import app.asset.loader.SystemUtils;

// An SDK's app key, given by the manifest meta-data of that name.
public class AppKeyReader {
    public static String getAppKey(Context context, String name) {
        return SystemUtils.getMetaData(context, name);
    }
}
