/*
 * Checks a key, then takes a key-value pair with that verdict.
 */
package sdk.ads.platform.support.callback.config;

public interface ConfigParser {
    boolean validate(String key);

    boolean onChanged(boolean valid, String key, String value);
}
