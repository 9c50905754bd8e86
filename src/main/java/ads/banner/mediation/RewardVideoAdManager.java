/*
 * Drives the mediation SDK's reward video ads through the RewardVideoAgent contract: loadReward
 * loads, openReward shows, and closeReward and cancel destroy. A successful load stores the SDK ad
 * in adMap under the AdInfo's ad id and marks the AdInfo loaded and ready; showAd later fetches it
 * from there. During playback, the completion and reward callbacks set the shared rewarded flag.
 * Closing runs finishAd, which turns that flag into either onComplete or an error, then dismisses
 * the ad and drops its map entry. One rewarded field serves all ads and is reset at each show.
 */
package ads.banner.mediation;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;

import app.ad.splash.ActivityProvider;
import app.config.remote.FeatureFlags;
import app.asset.loader.LogUtils;
import ads.core.model.ad.AdHost;
import ad.mediation.base.ActivityHost;
import ad.mediation.base.AdInfo;
import ad.mediation.core.agent.RewardVideoAgent;
import ad.mediation.core.base.AdSlot;
import ads.support.text.codec.strings.StringDecoder;
import ads.support.text.codec.strings.StringDecoder2;

public class RewardVideoAdManager extends RewardVideoAgent {
    /**
     * Prefix added to each log message this class writes.
     */
    public String tag = StringDecoder.decode(new byte[]{}, 205);
    /**
     * Loaded ads keyed by AdInfo ad id. destroyAd leaves a key mapped to null, and finishAd
     * removes the key.
     */
    public HashMap<Integer, MMRewardVideoAd> adMap = new HashMap<>();
    /**
     * Whether the current playback earned a reward. It is reset to false when showAd installs its
     * listener and set by the completion or reward callbacks.
     */
    public boolean rewarded;

    /**
     * Accepts any arguments and always reports support.
     */
    public boolean isSupported(String... extras) {
        return true;
    }

    /**
     * Reports an error and stops when no activity is available. The config starts as portrait
     * 1080x1920 with a reward count of 5, then FeatureFlags decides the orientation: 0 gives
     * landscape 1920x1080 for both image and view, and any other value gives portrait 1080x1920.
     */
    public void loadAd(final AdInfo info) {
        Activity activity = ActivityProvider.getInstance().getActivity();
                if (activity == null) {
                    String hint = tag + StringDecoder2.decode(new byte[]{}, 143);
                    LogUtils.logError(StringDecoder.decode(new byte[]{}, 245), hint);
                    info.reportError(StringDecoder.decode(new byte[]{}, 95), StringDecoder2.decode(new byte[]{}, 149), "", "");
                    return;
                }
                // The SDK loader is built on the application context, while the activity itself is
                // passed through the config.
                MMAdRewardVideo rewardVideo = new MMAdRewardVideo(activity.getApplication(), info.getSlotId());
                String hint = tag + StringDecoder2.decode(new byte[]{}, 231);
                LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 40), hint);
                MMAdConfig config = new MMAdConfig();
                config.imageWidth = 1080;
                config.imageHeight = 1920;
                config.rewardCount = 5;
                config.rewardName = StringDecoder2.decode(new byte[]{}, 152);
                config.userId = StringDecoder2.decode(new byte[]{}, 92);
                boolean horizontal = FeatureFlags.getInstance().getOrientation() == 0;
                if (horizontal) {
                    config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
                    config.imageWidth = 1920;
                    config.imageHeight = 1080;
                    config.viewWidth = 1920;
                    config.viewHeight = 1080;
                } else {
                    config.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
                    config.imageWidth = 1080;
                    config.imageHeight = 1920;
                    config.viewWidth = 1080;
                    config.viewHeight = 1920;
                }
                config.setRewardVideoActivity(activity);
                rewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
                    @Override
                    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                        String hint = tag + StringDecoder.decode(new byte[]{}, 231) + mmAdError.errorCode + StringDecoder2.decode(new byte[]{}, 227) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 241) + mmAdError.errorMessage;
                        LogUtils.logError(StringDecoder2.decode(new byte[]{}, 75), hint);
                        // Load failures go through reportLoadError, unlike show-time failures,
                        // which use reportError.
                        info.reportLoadError(StringDecoder2.decode(new byte[]{}, 187), "", mmAdError.errorCode + "", StringDecoder.decode(new byte[]{}, 158) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 97) + mmAdError.errorMessage);
                    }

                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                        String hint = tag + StringDecoder2.decode(new byte[]{}, 197);
                        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 131), hint);
                        // The ad is stored before onLoaded and onReady, so a show triggered by
                        // those calls finds it in adMap.
                        adMap.put(info.getAdId(), mmRewardVideoAd);
                        info.onLoaded();
                        info.onReady();
                    }
                });

    }

    /**
     * Maps the id to null before destroying the ad, so a later showAd finds no ad and reports an
     * error. Any exception, including one from a null info, is swallowed.
     */
    public void destroyAd(final AdInfo info) {
        try {
            int id = info.getAdId();
            MMRewardVideoAd ad = adMap.get(id);
            if (ad != null) {
                adMap.put(id, null);
                ad.destroy();
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * The top activity is checked before the ad, so a missing activity is reported even when an ad
     * is loaded.
     */
    public void showAd(final AdInfo info, AdHost host) {

        MMRewardVideoAd ad = adMap.get(info.getAdId());
        Activity topActivity = ActivityProvider.getInstance().getTopActivity();
        if (topActivity == null) {
            String hint = tag + StringDecoder.decode(new byte[]{}, 42);
            LogUtils.logError(StringDecoder.decode(new byte[]{}, 218), hint);
            info.reportError(StringDecoder.decode(new byte[]{}, 182), StringDecoder2.decode(new byte[]{}, 76), "", "");
            return;
        }
        if (ad != null) {
            // Resetting here keeps a reward earned in an earlier playback from counting for this
            // one.
            rewarded = false;
            ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    String hint = tag + StringDecoder.decode(new byte[]{}, 106);
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 105), hint);
                    info.onShown();
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    String hint = tag + StringDecoder.decode(new byte[]{}, 251);
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 155), hint);


                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    String hint = tag + StringDecoder.decode(new byte[]{}, 226);
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 178), hint);
                    // Completing the video counts as earning the reward, the same as onAdReward.
                    rewarded = true;
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    String hint = tag + StringDecoder.decode(new byte[]{}, 142) + mmAdError.errorCode + StringDecoder2.decode(new byte[]{}, 79) + mmAdError.externalErrorCode + StringDecoder2.decode(new byte[]{}, 121) + mmAdError.errorMessage;
                    LogUtils.logError(StringDecoder2.decode(new byte[]{}, 10), hint);
                    info.reportError(StringDecoder2.decode(new byte[]{}, 247), "", mmAdError.errorCode+"", StringDecoder.decode(new byte[]{}, 64)+mmAdError.externalErrorCode+StringDecoder.decode(new byte[]{}, 34)+mmAdError.errorMessage);
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    String hint = tag + StringDecoder2.decode(new byte[]{}, 43);
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 13), hint);
                    // Closing is the single point where the outcome is reported, through finishAd.
                    finishAd(info);

                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    String hint = tag + StringDecoder2.decode(new byte[]{}, 210);
                    LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 53), hint);
                    info.onClicked();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String hint = tag + StringDecoder2.decode(new byte[]{}, 30);
                    LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 172), hint);
                    rewarded = true;

                }
            });

            // Shows on the top activity checked above, with the interaction listener already
            // installed for this playback.
            ad.showAd(topActivity);
        } else {
            String hint = tag + StringDecoder.decode(new byte[]{}, 210);
            LogUtils.logError(StringDecoder2.decode(new byte[]{}, 34), hint);
            // An id with no ad, whether never loaded or already destroyed, is reported as an
            // error.
            info.reportError(StringDecoder2.decode(new byte[]{}, 27), StringDecoder2.decode(new byte[]{}, 146), "", "");
        }

    }
    @Override
    public void loadReward(AdSlot slot) {
        loadAd((AdInfo) slot);
    }

    @Override
    public void openReward(AdSlot slot) {
        // Wraps the current top activity as the host; showAd looks the activity up again itself.
        showAd((AdInfo) slot, new ActivityHost(ActivityProvider.getInstance().getTopActivity()));
    }

    @Override
    public void closeReward(AdSlot slot) {
        destroyAd((AdInfo) slot);
    }

    @Override
    public void cancel(AdSlot slot) {
        destroyAd((AdInfo) slot);
    }

    /**
     * A null info does nothing. Otherwise onDismiss is always called after the outcome is
     * reported. For example, a playback closed after onAdReward calls onComplete and then
     * onDismiss, while one skipped with no reward reports an error and then calls onDismiss.
     */
    public void finishAd(final AdInfo info) {
        if (info != null) {
            if (rewarded) {
                info.onComplete();

            } else {
                info.reportError(StringDecoder2.decode(new byte[]{}, 83), StringDecoder2.decode(new byte[]{}, 243), "", "");
            }
            String hint = tag + StringDecoder.decode(new byte[]{}, 9) + rewarded;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 161), hint);
            info.onDismiss();
            if (adMap != null && adMap.size() > 0) {
                // Removes entries through the iterator, which avoids
                // ConcurrentModificationException while walking the map; at most one entry can
                // match because HashMap keys are unique.
                Iterator<HashMap.Entry<Integer, MMRewardVideoAd>> it1 = adMap.entrySet().iterator();
                while (it1.hasNext()) {
                    HashMap.Entry<Integer, MMRewardVideoAd> entry = it1.next();
                    int key = entry.getKey();
                    if (key == info.getAdId()) {
                        it1.remove();
                    }
                }

            }
        }

    }
}
