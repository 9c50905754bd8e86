/*
 * Dispatch handler that reads the status from the StatusManager for the held context while locked
 * on that manager, returning it as a string, or "-1" when the read throws.
 */
package app.signature.client;

import android.content.Context;

import java.util.Objects;

public final class StatusGetter extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Context ctx = ContextHolder.getInstance().getContext();
        StatusManager manager = StatusManager.getInstance(ctx);
        // A null manager throws here, outside the catch below.
        Objects.requireNonNull(manager);
        int status = -1;
        try {
            synchronized (manager) {
                status = manager.getStatus();
            }
        } catch (Exception e) {
            status = -1;
        }
        String statusStr = status + "";
        return statusStr;
    }
}
