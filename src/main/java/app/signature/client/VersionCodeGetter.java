/*
 * Dispatch handler that returns the app's versionCode from PackageManager as a decimal string, or
 * "-1" when the context is missing or the lookup throws.
 */
package app.signature.client;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class VersionCodeGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        int versionCode = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Throwable e) {
            versionCode = -1;
        }
        String tag = (String) Bridge.call(0x1000001, 0, 0, "", new byte[]{});
        String log = tag + versionCode;
        return String.valueOf(versionCode);
    }
}
