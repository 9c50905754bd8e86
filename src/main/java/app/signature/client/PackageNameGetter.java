/*
 * Dispatch handler that returns the app's package name, or an empty string when ContextHolder
 * holds no context; its arguments are ignored.
 */
package app.signature.client;

import android.content.Context;

public final class PackageNameGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        String result = "";
        Context ctx = ContextHolder.getInstance().getContext();
        if (ctx != null) {
            result = ctx.getPackageName();
        }
        return result;
    }
}
