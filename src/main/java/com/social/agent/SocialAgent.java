/*
 * Defines the default for every agent method: lifecycle hooks do nothing, the status queries
 * report unsupported, not inited and not logged in, the result getters return null, and sign-in,
 * share and invite requests call no listener. onSdkInit is the only method that acts, running
 * onReady at once on the caller's thread. A subclass overrides what its service offers and
 * inherits these defaults for the rest.
 */
package com.social.agent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.core.settings.SettingsListener;
import app.sdk.social.SettingsResult;

// Base of the social sign-in agents that SocialManager loads by class name from its config. An agent
// wraps one sign-in or share service; a request it does not offer gets no answer.
public class SocialAgent {
    public int getAgentId() {
        return 0;
    }

    // Readies the service and runs onReady once the agent can take requests.
    public void onSdkInit(Activity activity, Runnable onReady) {
        // onReady must not be null; it runs synchronously here, so it has finished before
        // onSdkInit returns.
        onReady.run();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigChanged(Activity activity, Configuration config) {
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onPermissionResult(int peopleOrApp, String[] actions, String token, String data, SettingsListener listener) {
    }

    public void requestAction(int type, SettingsListener listener) {
    }

    public void requestLogin(SettingsListener listener) {
    }

    /**
     * false here, so an agent that does not override this reports its service unavailable.
     */
    public boolean isSupported() {
        return false;
    }

    public boolean isInited() {
        return false;
    }

    public boolean isLogined() {
        return false;
    }

    public void logout() {
    }

    public void setUserInfo(HashMap<String, String> userInfo) {
    }

    public void onSdkCallback(SettingsListener listener) {
    }

    public void requestDelayed(SettingsListener listener, int type) {
    }

    /**
     * null means no login result; callers must check for it.
     */
    public SettingsResult getLoginResult() {
        return null;
    }

    public SettingsResult getUserInfo() {
        return null;
    }

    public void launchMiniProgram(String id, String path) {
    }

    public Boolean isInviteEnabled() {
        // Boxed Boolean; the base returns FALSE, not null.
        return Boolean.FALSE;
    }

    public void invite(HashMap<String, String> params, SettingsListener listener) {
    }

    public void share(HashMap<String, String> params, SettingsListener listener) {
    }

    public void openWxCustomer(String appId, String corpId, SettingsListener listener) {
    }

    public void openApplication() {
    }
}
