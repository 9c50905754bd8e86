/*
 * Single no-argument callback handed to a SplashTimer through setFinishCallback to report
 * finishing.
 */
package app.core.sdk.base.registry.callback;

public interface OnFinishListener {
    void onFinish();
}
