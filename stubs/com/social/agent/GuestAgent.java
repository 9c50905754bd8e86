// Stand-in for a social sign-in service, which can't be had here: the one agent that the bundled
// config names. It signs in a plain guest account at once, keeps it until logout, and shares nothing.
package com.social.agent;

import android.app.Activity;

import java.util.HashMap;
import java.util.UUID;

import app.core.settings.SettingsListener;
import app.sdk.social.SettingsResult;

public class GuestAgent extends SocialAgent {
    public static final int AGENT_ID = 1;

    private boolean inited;
    private SettingsResult login;
    private HashMap<String, String> userInfo = new HashMap<>();

    @Override
    public int getAgentId() {
        return AGENT_ID;
    }

    @Override
    public void onSdkInit(Activity activity, Runnable onReady) {
        inited = true;
        onReady.run();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isLogined() {
        return login != null;
    }

    @Override
    public void requestLogin(SettingsListener listener) {
        HashMap<String, String> values = new HashMap<>();
        values.put("openid", "guest");
        values.put("token", UUID.randomUUID().toString());
        login = new SettingsResult("ok", values);
        listener.onSettingsReady(login);
    }

    @Override
    public void requestAction(int type, SettingsListener listener) {
        requestLogin(listener);
    }

    @Override
    public void logout() {
        login = null;
    }

    @Override
    public SettingsResult getLoginResult() {
        return login;
    }

    @Override
    public void setUserInfo(HashMap<String, String> userInfo) {
        this.userInfo = new HashMap<>(userInfo);
    }

    @Override
    public SettingsResult getUserInfo() {
        return login == null ? null : new SettingsResult("ok", userInfo);
    }
}
