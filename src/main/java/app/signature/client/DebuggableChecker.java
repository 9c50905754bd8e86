/*
 * Dispatch handler that reports whether the app is built debuggable, from the FLAG_DEBUGGABLE bit
 * of its ApplicationInfo; it returns false when ContextHolder has no context or any lookup throws.
 */
package app.signature.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebuggableChecker extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Boolean result = Boolean.FALSE;
        try {
            Context context = ContextHolder.getInstance().getContext();
            if (context != null) {
                result = context.getApplicationInfo() != null
                        && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Throwable e) {
            result = Boolean.FALSE;
        }
        return result;
    }
}
