/*
 * Single-method callback that is handed an app id string as its result.
 */
package app.sdk.social;

public interface WxConfigCallback {
    void onResult(String appId);
}
