/*
 * Dispatch handler that passes its text argument to Reporter.report and returns null.
 */
package app.signature.client;

public final class ReportSender extends Dispatch.Handler {
    @Override
    public Object handle(int code, long number, String text, Object extra) throws Throwable {
        Reporter.report(text);
        return null;
    }
}
