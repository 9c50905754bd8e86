package sdk.ads.platform.support.callback;

import sdk.ads.platform.support.callback.config.ConfigParser;

/** Holds the listener that the engine hands in to check its key-value pairs. */
public class AdActivity {
    public static ConfigParser listener;
}
