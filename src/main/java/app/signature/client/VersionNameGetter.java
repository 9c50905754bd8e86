/*
 * Dispatch handler that returns the app's versionName from PackageManager, or an empty string when
 * the lookup throws.
 */
package app.signature.client;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class VersionNameGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        String name = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null, and is then returned as null.
            name = info.versionName;
        } catch (Throwable e) {
            name = "";
        }
        return name;
    }
}
