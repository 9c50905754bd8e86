/*
 * Dispatch handler that clears the ExtraInfo instance for the context held by ContextHolder and
 * returns null; its arguments are not used.
 */
package app.signature.client;

import android.content.Context;

public final class ExtraInfoClearer extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context ctx = ContextHolder.getInstance().getContext();
        ExtraInfo manager = ExtraInfo.getInstance(ctx);
        manager.clear();
        return null;
    }
}
