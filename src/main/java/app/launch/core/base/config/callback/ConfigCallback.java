/*
 * Empty marker type passed to LaunchHandler.start; it declares no methods.
 */
package app.launch.core.base.config.callback;

public interface ConfigCallback {
}
