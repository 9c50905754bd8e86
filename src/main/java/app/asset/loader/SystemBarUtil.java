package app.asset.loader;

import android.content.Context;

/** The status-bar helper under another name: hands on to SystemUtils. */
public final class SystemBarUtil {
    public static int getStatusBarHeight(Context context) {
        return SystemUtils.getStatusBarHeight(context);
    }
}
