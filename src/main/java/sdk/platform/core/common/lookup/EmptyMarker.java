package sdk.platform.core.common.lookup;

// Names the bundled config behind a key: the configs ship as assets under the key's own name.
public class EmptyMarker {
    private static final EmptyMarker INSTANCE = new EmptyMarker();

    public static EmptyMarker getInstance() {
        return INSTANCE;
    }

    public String resolve(String key) {
        return key;
    }
}
