/*
 * Single-method listener that Callback calls when its polled task finishes.
 */
package app.sdk.channel;

public interface StateCallback {
    void onComplete();
}
