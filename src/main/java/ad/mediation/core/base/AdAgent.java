/*
 * Base for one ad network's adapter: it holds up to one agent per ad format and routes each call
 * to the agent for the slot key's format. loadAD waits until the init agent, if any, reports
 * initialized and until the configured delay has passed, then dispatches to a load, show, open,
 * close or refresh method; openAD, closeAD and clearTimeOutAd route the same way without waiting.
 * A format whose agent field is null is skipped without a log, while a slot key that matches no
 * branch is reported through the slot's logError. Lifecycle hooks and init succeed as no-ops
 * unless a subclass overrides them.
 */
package ad.mediation.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ad.mediation.util.common.helper.Logger;
import app.asset.loader.MainHandler;
import ad.mediation.core.agent.BaseAgent;
import ad.mediation.core.agent.BannerAgent;
import ad.mediation.core.agent.InitAgent;
import ad.mediation.core.agent.InterstitialAgent;
import ad.mediation.core.agent.MsgAgent;
import ad.mediation.core.agent.RewardVideoAgent;
import ad.mediation.core.agent.SplashAgent;
import ads.nativead.NativeAdView;
import ad.security.strings.core.decoder.StringDecoder;
import ad.security.strings.core.decoder.StringDecoder2;

/**
 * AD代理基类
 */
public abstract class AdAgent {

    /**
     * Set once in the constructor from getLogTag, so a subclass overriding getLogTag gets its own
     * tag.
     */
    public String TAG;

    /**
     * When null, loadAD treats the network as ready at once and loadAdSource does nothing.
     */
    public InitAgent baseInitAgent;

    /**
     * Each agent field below may be null; every routing method checks it and then skips that
     * format.
     */
    public SplashAgent baseSplashAgent;

    public BannerAgent baseBannerAgent;

    public InterstitialAgent baseIntersitialAgent;

    public RewardVideoAgent baseRewardVideoAgent;

    public MsgAgent baseMsgAgent;

    public AdAgent() {
        TAG = getLogTag();
    }

    public String getLogTag() {
        return AdAgent.class.getSimpleName();
    }

    public abstract String getName();

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    public boolean init(Activity activity) {
        return true;
    }

    public abstract void checkAD(AdSlot slot);

    /**
     * Extra wait before loadAD dispatches; 0 dispatches at once when ready, otherwise it is scaled
     * by 1000 for the posted retry.
     */
    private int delayLoadAdTime = 0;

    public void openSplash(String slotId, String appId, String positionId, String extraParams) {

        // initAgent is set before configure so the splash agent already has the init agent while
        // it configures.
        if (baseSplashAgent != null) {
            baseSplashAgent.initAgent = baseInitAgent;
            baseSplashAgent.configure(slotId, appId, positionId, extraParams);
        } else {
            // Without a splash agent the request is only logged and nothing is configured.
            Logger.logDebugTagged(TAG, StringDecoder.decode(new byte[] {}, 111));
        }

    }

    public void loadAdSource(AdSource adSource) {

        // Calls initSource only for an init agent that exists and is not yet initialized; the
        // callback passed has no methods.
        if (!(baseInitAgent == null || baseInitAgent.initialized)) {
            baseInitAgent.initSource(adSource, new InitAgent.Callback() {

            });
        }

    }

    public void loadAD(AdSlot slot) {
        loadAD(slot, delayLoadAdTime);
    }

    /**
     * Example with delay 3 while init is pending: not ready, so it retries after 2000; once ready,
     * it waits 3 * 1000 and calls itself with delay 0, which dispatches.
     */
    private void loadAD(AdSlot slot, int delay) {

        Logger.logDebugMessage(TAG, StringDecoder2.decode(new byte[] {}, 37) + slot.getSlotKey());

        final String slotKey = slot.getSlotKey();

        // Recomputed on every retry, so a pending init keeps the request waiting with its delay
        // carried along unchanged.
        final boolean ready = baseInitAgent == null || baseInitAgent.initialized;
        if (ready && delay == 0) {
            dispatch(slotKey, slot);
        } else {
            Logger.logDebugMessage(TAG,
                    slot.getSlotLabel() + StringDecoder2.decode(new byte[] {}, 165) + slot.getSlotKey());

            // retry later: after 2s while the init agent is not ready, otherwise once after the configured delay
            MainHandler.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    // Passing 0 after a ready wait means the next call dispatches instead of
                    // waiting the delay again.
                    loadAD(slot, ready ? 0 : delay);
                }
            }, ready ? delay * 1000 : 2000);
        }
    }

    public void loadAndShowAD(AdSlot slot) {

    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    private void dispatch(String slotType, AdSlot slot) {

        // Compares slotType with one decoded key per branch, in order, so the first match wins;
        // two keys lead to openMsg.
        if (slotType.equals(StringDecoder2.decode(new byte[] {}, 71))) {
            if (baseMsgAgent != null)
                baseMsgAgent.showMsg(slot);
        } else if (slotType.equals(StringDecoder.decode(new byte[] {}, 27))) {
            if (baseBannerAgent != null)
                baseBannerAgent.loadBanner(slot);
        } else if (slotType.equals(StringDecoder.decode(new byte[] {}, 213))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.loadInterstitial(slot);
        } else if (slotType.equals(StringDecoder2.decode(new byte[] {}, 108))) {
            if (baseSplashAgent != null)
                baseSplashAgent.loadSplash(slot);
        } else if (slotType.equals(StringDecoder2.decode(new byte[] {}, 239))) {
            if (baseMsgAgent != null)
                baseMsgAgent.loadMsg(slot);
        } else if (slotType.equals(StringDecoder2.decode(new byte[] {}, 59))) {
            if (baseMsgAgent != null)
                baseMsgAgent.closeMsg(slot);
        } else if (slotType.equals(StringDecoder.decode(new byte[] {}, 104))
                || slotType.equals(StringDecoder.decode(new byte[] {}, 234))) {
            if (baseMsgAgent != null)
                baseMsgAgent.openMsg(slot);
        } else if (slotType.equals(StringDecoder2.decode(new byte[] {}, 148))) {
            if (baseRewardVideoAgent != null)
                baseRewardVideoAgent.loadReward(slot);
        } else if (slotType.equals(StringDecoder.decode(new byte[] {}, 138))) {
            if (baseMsgAgent != null)
                baseMsgAgent.refreshMsg(slot);
        } else if (slotType.equals(StringDecoder2.decode(new byte[] {}, 183))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.showInterstitial(slot);
        } else {
            // A key that matches no branch is reported on the slot itself, not thrown.
            slot.logError("", StringDecoder.decode(new byte[] {}, 230));
        }
    }

    public void openAD(AdSlot slot, AdHost hostView) {

        Logger.logDebugMessage(TAG, StringDecoder.decode(new byte[] {}, 75) + slot.getSlotKey());

        String slotKey = slot.getSlotKey();

        // Matching this key only ends the chain, so it is not reported as unknown.
        if (slotKey.equals(StringDecoder.decode(new byte[] {}, 227))) {
            // nothing to open for this slot type
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 32))) {
            if (baseBannerAgent != null)
                baseBannerAgent.openBanner(slot, hostView);
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 72))) {
            // This key refreshes rather than opens the interstitial; the host view is passed only
            // to the banner and splash agents.
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.refreshInterstitial(slot);
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 68))) {
            if (baseSplashAgent != null)
                baseSplashAgent.openSplashAd(slot, hostView);
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 53))) {
            if (baseRewardVideoAgent != null)
                baseRewardVideoAgent.openReward(slot);
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 63))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.openInterstitial(slot);
        } else {
            slot.logError("", StringDecoder.decode(new byte[] {}, 183));
        }
    }

    public void closeAD(AdSlot slot) {

        Logger.logDebugMessage(TAG, StringDecoder2.decode(new byte[] {}, 171) + slot.getSlotKey());

        String slotKey = slot.getSlotKey();

        // Same routing as openAD but to each format's close method; one interstitial key hides
        // instead of closing.
        if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 120))) {
            if (baseBannerAgent != null)
                baseBannerAgent.closeBanner(slot);
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 24))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.closeInterstitial(slot);
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 82))) {
            if (baseSplashAgent != null)
                baseSplashAgent.closeSplash();
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 41))) {
            if (baseRewardVideoAgent != null)
                baseRewardVideoAgent.closeReward(slot);
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 122))) {
            if (baseIntersitialAgent != null)
                baseIntersitialAgent.hideInterstitial(slot);
        } else {
            slot.logError("", StringDecoder2.decode(new byte[] {}, 112));
        }
    }

    public void clearTimeOutAd(AdSlot slot) {
        Logger.logDebugMessage(TAG, StringDecoder2.decode(new byte[] {}, 119) + slot.getSlotKey());

        String slotKey = slot.getSlotKey();

        BaseAgent agent;
        // Eight keys share the message agent and two the interstitial agent; banner, splash and
        // reward video have one key each.
        if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 23))
                || slotKey.equals(StringDecoder.decode(new byte[] {}, 139))
                || slotKey.equals(StringDecoder.decode(new byte[] {}, 170))
                || slotKey.equals(StringDecoder2.decode(new byte[] {}, 5))
                || slotKey.equals(StringDecoder2.decode(new byte[] {}, 66))
                || slotKey.equals(StringDecoder2.decode(new byte[] {}, 9))
                || slotKey.equals(StringDecoder.decode(new byte[] {}, 123))
                || slotKey.equals(StringDecoder.decode(new byte[] {}, 10))) {
            agent = baseMsgAgent;
        } else if (slotKey.equals(StringDecoder2.decode(new byte[] {}, 51))) {
            agent = baseBannerAgent;
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 237))
                || slotKey.equals(StringDecoder.decode(new byte[] {}, 46))) {
            agent = baseIntersitialAgent;
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 159))) {
            agent = baseSplashAgent;
        } else if (slotKey.equals(StringDecoder.decode(new byte[] {}, 214))) {
            agent = baseRewardVideoAgent;
        } else {
            slot.logError("", StringDecoder.decode(new byte[] {}, 6));
            return;
        }
        // A missing agent for a known key returns quietly, unlike an unknown key, which is logged.
        if (agent == null)
            return;
        // The agent cancels the slot's getSlotMsg() result, not the slot passed in.
        agent.cancel(slot.getSlotMsg());
    }

    /**
     * No native view by default; a subclass that supplies one overrides this.
     */
    public NativeAdView getNativeAd(AdSlot slot) {
        return null;
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {

    }
}
