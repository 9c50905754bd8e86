/*
 * Defines the base contract that a channel SDK integration implements. Login, payment, permission
 * results, activity results, initialisation and the status queries are abstract. Every lifecycle
 * and event hook has an empty default, so a subclass overrides only the hooks it needs. Results go
 * back through the ChannelCallback passed into each request or notification method.
 */
package com.app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import framework.platform.channel.ChannelCallback;
import framework.platform.channel.ChannelInfo;

public abstract class ActivityCallbacks {
    /**
     * Abstract, so each concrete subclass must supply a body, even if it only stores or ignores
     * the listener.
     */
    public abstract void onSdkCallback(ChannelCallback listener);

    public void onNewIntent(Activity activity, Intent intent) {}

    public void onActivityStart(Activity activity) {}

    /**
     * The outcome is an int rather than a boolean, so each subclass decides what each value means.
     */
    public abstract void onLoginResult(ChannelCallback listener, int success);

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {}

    public void onActivityPause(Activity activity) {}

    public void onActivityResume(Activity activity) {}

    public void onExtraData(HashMap<String, String> params) {}

    public void onSdkDestroy() {}

    public void onActivityStop(Activity activity) {}

    public void onActivityDestroy(Activity activity) {}

    /**
     * The default body neither runs nor queues the task, so a subclass that is expected to execute
     * work must override it.
     */
    public void runOnSdkThread(Context context, Runnable task) {}

    public void onPaymentCallback(HashMap<String, String> params, ChannelCallback listener) {}

    public void requestAuth(String uid, String token, ChannelCallback listener) {}

    public void requestAction(int action, ChannelCallback listener) {}

    public abstract void onPermissionResult(int requestCode, String[] permissions, String param1, String param2, ChannelCallback listener);

    public void onActivityNewState(Activity activity) {}

    public void onActivityRestart(Activity activity) {}

    public void onConfigChanged(Activity activity, Configuration config) {}

    public void onSdkEvent(String data, String eventType) {}

    /**
     * Returns a boxed Boolean, and the default is the non-null FALSE constant rather than null.
     */
    public Boolean getDefaultFlag() { return Boolean.FALSE; }

    public abstract boolean isReady();
    public abstract boolean isLoggedIn();
    public abstract ChannelInfo getUserInfo();
    public abstract ChannelInfo getSessionInfo();
    public abstract boolean isPaymentSupported();
    public abstract int getSdkVersion();
    public abstract void requestLogin(ChannelCallback listener);
    public abstract void requestPayment(HashMap<String, String> params, ChannelCallback listener);
    public abstract void onSdkInit();
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
