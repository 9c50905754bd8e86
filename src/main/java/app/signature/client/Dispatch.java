package app.signature.client;

// The Java side of the signature client's bridge: the native library calls a handler of this table by its number.
public final class Dispatch {
    public static abstract class Handler {
        public abstract Object handle(int code, long number, String text, Object extra) throws Throwable;
    }

    public static final Handler[] HANDLERS = {
            new DebuggableChecker(), new DeviceIdGetter(), new ExtraInfoClearer(), new ExtraInfoGetter(),
            new PackageNameGetter(), new ReflectiveValueGetter(), new ReportSender(), new StatusGetter(),
            new VersionCodeGetter(), new VersionNameGetter()};

    public static Object dispatch(int handler, int code, long number, String text, Object extra) throws Throwable {
        return HANDLERS[handler].handle(code, number, text, extra);
    }
}
