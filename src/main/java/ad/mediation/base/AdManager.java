/*
 * Routes traffic between the engine, the ad network's agent and the reward-ad controllers.
 * dispatch turns an engine code and JSON into an AdInfo and tells the placement's controllers
 * about the request. It then loads, shows, closes or clears the ad through the agent, a
 * MediationAgent created on first use. App and activity lifecycle calls go straight to that same
 * agent. Events recorded on an AdInfo come back through onAdEvent, status changes come through
 * notifyStatus, and both reach only controllers whose placement equals the request's slot id.
 */
package ad.mediation.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.core.base.AdAgent;
import ads.core.mediation.nativead.manager.NativeAdManager;
import app.ad.splash.ActivityProvider;
import ads.banner.mediation.MediationAgent;

/**
 * Routes the engine's ad requests to the ad network's agent, hands the app's lifecycle on to it,
 * and tells the registered reward-ad controllers what became of their ads.
 */
public class AdManager {
    public static final int CODE_LOAD = 1;
    public static final int CODE_SHOW = 2;
    public static final int CODE_CLOSE = 3;
    public static final int CODE_TIMEOUT = 4;

    /**
     * Created lazily by getInstance, which is synchronized so that two threads get the same
     * instance.
     */
    static AdManager instance;
    private final List<RewardAdController> controllers = new ArrayList<>();
    private AdAgent agent;
    private final NativeAdManager nativeAds = new NativeAdManager();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdAgent getAgent() {
        if (agent == null) {
            agent = new MediationAgent();
        }
        return agent;
    }

    public void init() {
        getAgent();
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        getAgent().applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        getAgent().applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        getAgent().init(activity);
    }

    public void activityOnResume(Activity activity) {
        getAgent().onResume();
    }

    public void activityOnPause(Activity activity) {
        getAgent().onPause();
    }

    public void activityOnDestroy(Activity activity) {
        getAgent().onDestroy();
    }

    /** Runs a request of the engine: load, show, close or time out the ad it names. */
    public void dispatch(int code, String json, AdInfo info) {
        // With no AdInfo given, the JSON is parsed and an unparsable request is dropped silently;
        // AdSizeResolver.put then supplies the instance used from here on.
        if (info == null) {
            info = AdInfo.fromJson(json);
            if (info == null) {
                return;
            }
            info = AdSizeResolver.getInstance().put(info);
        }
        // Controllers hear of each request before it runs, with the code as a string, such as "1"
        // for a load.
        for (RewardAdController controller : matching(info)) {
            controller.dispatchConfig(new AdConfig(info.getSlotKey(), info.getSlotId(), json, String.valueOf(code)));
        }
        switch (code) {
            case CODE_LOAD:
                // STATE_REQUESTED is set before loadAD, so a callback during that call can move
                // the state on to READY or FAILED.
                info.setState(AdInfo.STATE_REQUESTED);
                getAgent().loadAD(info);
                break;
            case CODE_SHOW:
                showAd(info);
                break;
            case CODE_CLOSE:
                getAgent().closeAD(info);
                break;
            case CODE_TIMEOUT:
                getAgent().clearTimeOutAd(info);
                break;
            default:
                // logError records FAIL on the request, so the controllers of its placement get
                // dispatchError for an unknown code.
                info.logError("", "unknown request " + code);
        }
    }

    public void showAd(AdInfo info) {
        // Without a current activity, the request fails through logError instead of reaching the
        // agent; each show gets a new ActivityHost over that activity.
        Activity activity = ActivityProvider.getInstance().getActivity();
        if (activity == null) {
            info.logError("", "no activity to show the ad in");
            return;
        }
        getAgent().openAD(info, new ActivityHost(activity));
    }

    /** Shows the first ad that a registered controller holds (the game screen's call, unless ads are hidden). */
    public void showAd() {
        // Goes in registration order and stops at the first controller that holds an AdInfo; if
        // none holds one, nothing happens.
        for (RewardAdController controller : controllers) {
            if (controller.getAdInfo() != null) {
                showAd(controller.getAdInfo());
                return;
            }
        }
    }

    public NativeAdManager getNativeAdManager() {
        return nativeAds;
    }

    /** Shows a loaded native ad in the view its types pick. */
    public void showNativeAd(AdInfo info) {
        nativeAds.dispatchNativeAd(info, null);
    }

    public void registerController(RewardAdController controller) {
        // contains uses equals, so a controller registered twice is held once, and one unregister
        // removes it.
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void unregisterController(RewardAdController controller) {
        controllers.remove(controller);
    }

    public void notifyStatus(int id, int status) {
        // An id that AdSizeResolver does not know is ignored; any status number is stored as the
        // state without a check.
        AdInfo info = AdSizeResolver.getInstance().getAdInfo(id);
        if (info == null) {
            return;
        }
        info.setState(status);
        for (RewardAdController controller : matching(info)) {
            controller.notifyStatusChanged();
        }
    }

    public void removeSlot(String slotId) {
        AdSizeResolver.getInstance().removeSlot(slotId);
    }

    public void notifyReleased(int id) {
        AdSizeResolver.getInstance().recycle(id);
    }

    private List<RewardAdController> matching(AdInfo info) {
        // Returns a new list, so controllers may register or unregister during loops over it
        // without a ConcurrentModificationException. TextUtils.equals treats two nulls as equal,
        // so a controller with a null placement matches a request with a null slot id.
        List<RewardAdController> found = new ArrayList<>();
        for (RewardAdController controller : controllers) {
            if (TextUtils.equals(controller.placement, info.getPlacementId())) {
                found.add(controller);
            }
        }
        return found;
    }

    /** Hands an event of an ad on to the controllers of its placement. */
    void onAdEvent(AdInfo info, AdInfo.Event event) {
        for (RewardAdController controller : matching(info)) {
            // Only READY, SHOW, REWARD, CLOSE and FAIL reach controllers; LOAD, CLICK and
            // IMPRESSION stop here. FAIL sends the request's JSON, with its error and events, and
            // uses the event name as the code.
            switch (event) {
                case READY:
                    controller.load(info);
                    break;
                case SHOW:
                    controller.show();
                    break;
                case REWARD:
                    controller.reward();
                    break;
                case CLOSE:
                    controller.close();
                    break;
                case FAIL:
                    controller.dispatchError(new AdConfig(info.getSlotKey(), info.getSlotId(), info.toJson(), event.name()));
                    break;
                default:
                    break;
            }
        }
    }
}
