/*
 * Keeps one registry of social agents and routes activity lifecycle events and login, share,
 * invite and user-info requests to them by agent id. init runs once: it fills the agent class-name
 * list from XML asset sources, creates each SocialAgent subclass by reflection, and reads a
 * default agent id from another XML asset. An agent joins the registry only when it runs the
 * completion runnable it receives in onSdkInit. Many requests are deferred through
 * MainHandler.post and look the agent up by id when they run; the variants that take a caller's
 * listener answer it with null when no agent matches. An app id value is handed to callbacks that
 * registered before it was set.
 */
package com.x.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.social.agent.SocialAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import app.core.common.util.strings.StringDecoder;
import app.core.common.util.strings.TextDecoder;
import app.ad.splash.ActivityProvider;
import app.asset.loader.AssetUnpacker;
import app.sdk.base.util.tools.Logger;
import app.asset.loader.MainHandler;
import app.core.settings.SettingsListener;
import app.sdk.social.SettingsResult;
import app.sdk.social.WxConfigCallback;

public class SocialManager {

    /**
     * Created lazily on the first getInstance call, with no locking around the null check.
     */
    private static SocialManager instance = null;

    /**
     * Class names of agents to create; static and shared, and cleared and refilled by
     * loadAgentConfig before init loads them.
     */
    private final static List<String> agentClassNames = new ArrayList<String>() {
    };

    /**
     * Agents that completed onSdkInit; lookups by id scan it in insertion order, so the first
     * agent reporting a given id wins.
     */
    private List<SocialAgent> agents = new ArrayList<>();

    /**
     * Makes init do its config read and agent loading at most once, even though activityOnCreate
     * calls init every time.
     */
    private boolean initialized = false;

    /**
     * Id used by getDefaultAgent; 0 until init runs, then 1 unless the XML asset names another
     * agent.
     */
    private int defaultAgentId = 0;

    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * Holding the manager's lock makes concurrent callers wait for the first one to finish. The
     * flag is set before any loading, so if loading fails partway the manager still counts as
     * initialized and init does not retry.
     */
    public void init() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;

            // Must come before the loop because it clears and refills agentClassNames; when the
            // current activity is null it returns early and leaves the list unchanged.
            loadAgentConfig(ActivityProvider.getInstance().getCurrentActivity());

            // An agent is only added when it invokes its completion runnable, so agents may still
            // be empty when init returns.
            for (String agentClassName : agentClassNames) {
                loadAgent(agentClassName);
            }

            // Set before parsing so that a missing asset, unreadable XML, missing element or
            // unmatched name all leave the default at 1.
            defaultAgentId = 1;
            try {
                // A null current activity or a missing asset throws here; the empty catch below
                // swallows it and the default stays 1.
                InputStream stream = ActivityProvider.getInstance().getCurrentActivity().getAssets().open(StringDecoder.decode(new byte[]{}, 103));
                Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
                if (element != null) {
                    // Only the first matching element is read. Its text is compared, ignoring
                    // case, against four names mapped to ids 1 to 4; for example, text equal to
                    // the second name gives defaultAgentId 2, and text matching none keeps 1.
                    Element node = (Element) element.getElementsByTagName(TextDecoder.decode(new byte[]{}, 168)).item(0);
                    if (node != null) {
                        String agentName = node.getTextContent();
                        if (agentName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 163))) {
                            defaultAgentId = 1;
                        } else if (agentName.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 127))) {
                            defaultAgentId = 2;
                        } else if (agentName.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 197))) {
                            defaultAgentId = 3;
                        } else if (agentName.equalsIgnoreCase(TextDecoder.decode(new byte[]{}, 24))) {
                            defaultAgentId = 4;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Looks up a file name in ConfigValues, lists the sources AssetUnpacker finds for it, and
     * parses each source as XML. The text of the first matching element in each source is appended
     * to agentClassNames. A source without that element adds nothing, and a name found in several
     * sources is added once per source.
     */
    private void loadAgentConfig(Context context) {
        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 213), StringDecoder.decode(new byte[]{}, 128));
        if (context == null) {
            return;
        }
        // Clearing comes after the null check, so a null context keeps whatever names were listed
        // before.
        agentClassNames.clear();

        try {
            try {
                String fileName = app.sdk.base.common.cache.ConfigValues.getInstance().get(StringDecoder.decode(new byte[]{}, 191));
                Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 82), StringDecoder.decode(new byte[]{}, 55) + fileName);
                List<String> localizedFileContents = AssetUnpacker.listSources(context, fileName);
                Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 162), TextDecoder.decode(new byte[]{}, 66) + localizedFileContents);
                // A null or empty source list returns here with agentClassNames already cleared,
                // so init then loads no agents.
                if (localizedFileContents == null || localizedFileContents.size() == 0) {
                    Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 199), TextDecoder.decode(new byte[]{}, 239));
                    return;
                }
                for (String fileContent : localizedFileContents) {
                    // convert file contents to byte array
                    byte[] fileBytes = fileContent.getBytes();
                    // parse file and get root node
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(fileBytes)).getDocumentElement();
                    if (root != null) {
                        Logger.logDebugMessage(StringDecoder.decode(new byte[]{}, 235), TextDecoder.decode(new byte[]{}, 45));
                        // get the first matching element
                        Element classNameNode = (Element) root.getElementsByTagName(StringDecoder.decode(new byte[]{}, 69)).item(0);
                        if (classNameNode != null) {
                            agentClassNames.add(classNameNode.getTextContent());
                            Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 238) + classNameNode.getTextContent());
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 202));
            throw t;
        }
        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 54), TextDecoder.decode(new byte[]{}, 79));
    }

    /**
     * Loads the named class with this class's loader and, if it is a SocialAgent, creates it
     * through its no-argument constructor and passes it the current activity. Classes that are not
     * SocialAgents are skipped, and any load or construction exception is ignored, so a bad name
     * just yields no agent.
     */
    private void loadAgent(final String agentClassName) {
        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 60) + agentClassName);

        if (agentClassName == null) {
            return;
        }
        Class<?> baseClazz = SocialAgent.class;
        ClassLoader classLoader = getClass().getClassLoader();
        Class<?> clazz;
        try {
            clazz = classLoader.loadClass(agentClassName);
            if (baseClazz.isAssignableFrom(clazz)) {
                final SocialAgent agent;
                agent = (SocialAgent) clazz.newInstance();
                Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 171));
                // The agent is only registered when it invokes this runnable. If it never does,
                // the agent receives no forwarded events and getAgent cannot find it.
                agent.onSdkInit(ActivityProvider.getInstance().getCurrentActivity(), new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 36) + agentClassName);
                        agents.add(agent);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Each lifecycle forwarder below loops over the agents registered so far, in registration
     * order; an agent registered later misses the events that came before.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        for (SocialAgent agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {

        for (SocialAgent agent : agents) {
            agent.onConfigChanged(activity, newConfig);
        }
    }

    /**
     * init runs first so that agents which complete onSdkInit during init already receive this
     * create event; agents that complete later do not.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (SocialAgent agent : agents) {
            agent.onActivityCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (SocialAgent agent : agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityStop(activity);
        }
    }

    public void activityonStart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onActivityStart(activity);
        }
    }

    /**
     * Returns null before init has run or when no registered agent reports the default id.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(defaultAgentId);
    }

    /**
     * Linear scan that returns the first agent whose getAgentId matches, or null when none does;
     * every caller below checks for null.
     */
    public SocialAgent getAgent(int agentId) {
        for (SocialAgent agent : agents) {
            if (agent.getAgentId() == agentId) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Runs on the calling thread and does nothing when no agent has agentId.
     */
    public void askPeopleForSomething(int peopleOrApp, String[] actions, String token, String data, int agentId) {

        SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            agent.onPermissionResult(peopleOrApp, actions, token, data, new SettingsListener() {
                public void onSettingsReady(SettingsResult settings) {
                    settings.fillValues(new HashMap<String, String>());
                    throw null;
                }
            });
        }
    }

    /**
     * The agent is looked up when the posted runnable runs, not when login is called; loginType is
     * passed straight to requestAction.
     */
    public void login(final int agentId, final int loginType) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.requestAction(loginType, new SettingsListener() {
                        public void onSettingsReady(SettingsResult settings) {
                            settings.fillValues(new HashMap<String, String>());
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * When no agent matches, tokenCallback is called with null, so the listener must accept a null
     * result.
     */
    public void login(final int agentId, final SettingsListener tokenCallback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.requestLogin(tokenCallback);
                } else {
                    tokenCallback.onSettingsReady(null);
                }
            }
        });
    }

    /**
     * Same deferred lookup as the other login variants, but through requestLogin; nothing happens
     * if no agent matches.
     */
    public void login(final int agentId) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.requestLogin(new SettingsListener() {
                        public void onSettingsReady(SettingsResult settings) {
                            settings.fillValues(new HashMap<String, String>());
                            throw null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false when no agent has this id, so a caller cannot tell a missing agent from one
     * that reports itself unsupported.
     */
    public boolean isSupportSocialAgent(int agentId) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isSupported();
        }
        return false;
    }

    /**
     * Returns false both for a missing agent and for an agent that reports itself not initialized.
     */
    public boolean isInited(int agentId) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    /**
     * Returns false both for a missing agent and for an agent that reports no login.
     */
    public boolean isLogined(int agentId) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    /**
     * Deferred through MainHandler.post; an unknown id is ignored.
     */
    public void logout(final int agentId) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * Unlike most requests here, this is not posted; it calls the agent on the caller's thread.
     */
    public void setUserInfo(int agentId, HashMap<String, String> userInfo) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            agent.setUserInfo(userInfo);
        }
    }

    /**
     * Type 0 is routed to onSdkCallback, and any other value to requestDelayed with the type
     * passed through; for example, type 2 calls requestDelayed(listener, 2).
     */
    public void updateUserInfo(final int agentId, final int type) {
        MainHandler.post(new Runnable() {

            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {

                    if (type == 0) {
                        agent.onSdkCallback(new SettingsListener() {
                            public void onSettingsReady(SettingsResult settings) {
                                settings.fillValues(new HashMap<String, String>());
                                throw null;
                            }
                        });
                    } else {
                        agent.requestDelayed(new SettingsListener() {
                            public void onSettingsReady(SettingsResult settings) {
                                settings.fillValues(new HashMap<String, String>());
                                throw null;
                            }
                        }, type);
                    }
                }
            }
        });
    }

    /**
     * When no agent matches, callback gets null, so the listener must accept a null result.
     */
    public void updateUserInfo(final int agentId,
                               final SettingsListener callback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.onSdkCallback(callback);
                } else {
                    callback.onSettingsReady(null);
                }
            }
        });
    }

    /**
     * Copies the agent's login result into a new map with fillValues and returns what fillValues
     * returns; null when the agent or its result is missing.
     */
    public HashMap<String, String> getLoginResult(int agentId) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            SettingsResult settings = agent.getLoginResult();
            if (settings != null) {
                return settings.fillValues(new HashMap<String, String>());
            }
        }
        return null;
    }

    /**
     * Same conversion as getLoginResult, applied to the agent's user info.
     */
    public HashMap<String, String> getUserInfo(int agentId) {
        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            SettingsResult settings = agent.getUserInfo();
            if (settings != null) {
                return settings.fillValues(new HashMap<String, String>());
            }
        }
        return null;
    }

    /**
     * Calls the agent on the caller's thread; an unknown id is ignored.
     */
    public void launchMiniProgram(int agentId, String wxId, String wxPath) {

        final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
        if (agent != null) {
            agent.launchMiniProgram(wxId, wxPath);
        }
    }

    /**
     * Volatile so a value set on one thread is seen by registerWxConfigCallback running on
     * another.
     */
    private volatile String wxAppid;

    /**
     * Stores the value first so that dispatchWxAppid hands the new value to the callbacks that
     * were waiting.
     */
    public void setWxAppid(String id) {
        wxAppid = id;
        dispatchWxAppid();
    }

    /**
     * Null until the first registerWxConfigCallback call; dispatchWxAppid treats null the same as
     * an empty list.
     */
    private CopyOnWriteArrayList<WxConfigCallback> wxConfigCallbacks;

    /**
     * If a value is already set, the callback is answered at once and not stored; otherwise it
     * waits in the list until setWxAppid. The list is created before the null check, so even a
     * null callback creates it.
     */
    public void registerWxConfigCallback(WxConfigCallback callback) {
        if (wxConfigCallbacks == null) {
            wxConfigCallbacks = new CopyOnWriteArrayList<WxConfigCallback>();
        }
        if (callback == null) {
            return;
        }

        if (!TextUtils.isEmpty(wxAppid)) {
            callback.onResult(wxAppid);
        } else {
            wxConfigCallbacks.add(callback);
        }

    }

    /**
     * Under the class lock, each waiting callback receives the current value and is removed.
     * CopyOnWriteArrayList iterates over a snapshot, so removing during the loop does not throw.
     * Setting an empty value still dispatches it and empties the list.
     */
    private void dispatchWxAppid() {
        synchronized (SocialManager.class) {
            if (wxConfigCallbacks != null && wxConfigCallbacks.size() != 0) {
                for (WxConfigCallback callback : wxConfigCallbacks) {
                    callback.onResult(wxAppid);
                    wxConfigCallbacks.remove(callback);
                }
            } else {
                Logger.logMessage(StringDecoder.decode(new byte[]{}, 149), TextDecoder.decode(new byte[]{}, 199));
            }
        }
    }

    /**
     * The null check and the id read use separate key lookups. A value that is not a number makes
     * Integer.parseInt throw NumberFormatException, which reaches the caller.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params == null || params.get(StringDecoder.decode(new byte[]{}, 221)) == null)
            return Boolean.FALSE;
        SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(params.get(StringDecoder.decode(new byte[]{}, 77))));
        if (agent != null) {
            return agent.isInviteEnabled();
        }
        return Boolean.FALSE;
    }

    /**
     * Checked inside the posted runnable, so a missing map or key ends the request silently; the
     * listener passed to the agent ignores the result.
     */
    public void invite(final HashMap<String, String> params) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.get(StringDecoder.decode(new byte[]{}, 11)) == null) return;
                SocialAgent agent = SocialManager.getInstance().getAgent(
                        Integer.parseInt(params.get(StringDecoder.decode(new byte[]{}, 130))));
                if (agent != null) {
                    agent.invite(params, new SettingsListener() {
                        @Override
                        public void onSettingsReady(SettingsResult settings) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Same checks as invite, done when the runnable runs; a missing map, missing key or unknown
     * agent ends the request with nothing done.
     */
    public void share(final HashMap<String, String> params) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.get(StringDecoder.decode(new byte[]{}, 150)) == null) return;
                SocialAgent agent = SocialManager.getInstance().getAgent(Integer.parseInt(params.get(StringDecoder.decode(new byte[]{}, 119))));
                if (agent != null) {
                    agent.share(params, new SettingsListener() {
                        @Override
                        public void onSettingsReady(SettingsResult settings) {
                            if (settings != null) {
                                settings.getLabel();
                                throw null;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only type 3 does anything. getPackageInfo checks that a package is installed; if so, an
     * intent is built from a fixed action and a URI made of a prefix plus wxPath. If
     * getPackageInfo or startActivity throws, a second intent is built from another prefix plus
     * url; an exception from that fallback reaches the caller.
     */
    public void launchPage(int type, String wxPath, String url) {
        Context context;
        Uri uri;
        Intent intent;
        if (type == 3) {
            try {
                ActivityProvider.getInstance().getCurrentActivity().getPackageManager().getPackageInfo(
                        TextDecoder.decode(new byte[]{}, 138), 0);
                context = ActivityProvider.getInstance().getCurrentActivity();
                String action = TextDecoder.decode(new byte[]{}, 248);
                uri = Uri.parse(TextDecoder.decode(new byte[]{}, 148) + wxPath);
                intent = new Intent(action, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                context = ActivityProvider.getInstance().getCurrentActivity();
                uri = Uri.parse(TextDecoder.decode(new byte[]{}, 40) + url);
                intent = new Intent(StringDecoder.decode(new byte[]{}, 67), uri);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Always uses agent id 1, whatever defaultAgentId is; when that agent is missing,
     * tokenCallback receives null.
     */
    public void openWxCustomer(final String appId, final String corpId, final SettingsListener tokenCallback) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(appId, corpId, tokenCallback);
                } else {
                    tokenCallback.onSettingsReady(null);
                }
            }
        });
    }

    /**
     * Deferred through MainHandler.post; an unknown id is ignored.
     */
    public void openApplication(final int agentId) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SocialAgent agent = SocialManager.getInstance().getAgent(agentId);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }
}
