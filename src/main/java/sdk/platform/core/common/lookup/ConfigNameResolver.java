package sdk.platform.core.common.lookup;

// Names the bundled config behind a key: the configs ship as assets under the key's own name.
public class ConfigNameResolver {
    private static final ConfigNameResolver INSTANCE = new ConfigNameResolver();

    public static ConfigNameResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String key) {
        return key;
    }
}
