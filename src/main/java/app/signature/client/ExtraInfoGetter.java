/*
 * Dispatch handler that returns the stored value of the ExtraInfo instance for the context held by
 * ContextHolder, ignoring all of its arguments.
 */
package app.signature.client;

import android.content.Context;

public final class ExtraInfoGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context ctx = ContextHolder.getInstance().getContext();
        ExtraInfo extraInfo = ExtraInfo.getInstance(ctx);
        String result = extraInfo.getValue();
        return result;
    }
}
