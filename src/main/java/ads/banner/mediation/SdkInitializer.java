/*
 * Starts a mediation ad SDK for the app through a lazily created shared instance and reports
 * completion through a callback. initSdk returns at once when ads are already enabled. Otherwise
 * it resets pendingCount, reads the app label, builds a debug-aware config, logs a tracking value
 * and hands a listener to the SDK init. Whichever of success or failure is handled first sets
 * adsEnabled and posts the callback to the main thread. initSource connects this to the agent
 * contract by setting the inherited initialized flag when that callback runs.
 */
package ads.banner.mediation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.device.info.DeviceInfo;

import ad.mediation.core.agent.InitAgent;
import ad.mediation.core.base.AdSource;
import app.asset.loader.ThreadRunner;
import app.asset.loader.LogUtils;
import ads.core.app.base.runtime.AppRuntime;
import ads.util.text.codec.strings.MessageDecoder;
import ads.util.text.codec.strings.StringDecoder;

public class SdkInitializer extends InitAgent {

    /**
     * Set by getInstance on first use, without any locking.
     */
    public static SdkInitializer instance;

    /**
     * Used as the prefix of each log message this class writes.
     */
    public String appLabel = StringDecoder.decode(new byte[]{}, 18);

    /**
     * Changed only by the SDK listener: true after success, false after failure. Once it is true,
     * initSdk skips the SDK init.
     */
    public boolean adsEnabled = false;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Counts the SDK results handled since the last initSdk call. Only a result seen at count 0
     * changes adsEnabled and fires the callback.
     */
    public int pendingCount;

    public void initSdk(String appId, InitCallback callback) {
        // On this early path the callback runs synchronously on the caller's thread instead of
        // being posted to the main thread.
        if (adsEnabled) {
            if (callback != null) {
                callback.onInitFinished();
            }
            LogUtils.logDebugMessage(MessageDecoder.decode(new byte[]{}, 188), appLabel + MessageDecoder.decode(new byte[]{}, 116));
            return;
        }

        // The reset lets a later call handle its own SDK result after an earlier one already
        // counted.
        pendingCount = 0;
        String label = resolveAppLabel();

        // Debug mode is on only when the stored counter equals 1.
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(DeviceInfo.getStoredCounter() == 1)
                .build();

        try {
            // Builds a tracking action only to read one field of its content for the debug log.
            String adid = new BaseAction.Builder(AppRuntime.getInstance().getApplication())
                    .action(MessageDecoder.decode(new byte[]{}, 129))
                    .tagId("")
                    .triggerId("")
                    .build().mContent.optString(StringDecoder.decode(new byte[]{}, 114));
            LogUtils.logDebugMessage(MessageDecoder.decode(new byte[]{}, 178), appLabel + MessageDecoder.decode(new byte[]{}, 62) + adid);
        } catch (Exception ex) {
            // the tracking lookup is only logged, so a failure does not stop initialization
        }

        MiMoNewSdk.init(AppRuntime.getInstance().getApplication(), appId, label, config, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int errorCode) {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 157), appLabel + MessageDecoder.decode(new byte[]{}, 150) + errorCode);
                // Once any result has been handled, a later failure is logged but changes nothing.
                if (pendingCount == 0) {
                    pendingCount++;
                    adsEnabled = false;
                    ThreadRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onInitFinished();
                        }
                    });

                }
            }

            @Override
            public void onSuccess() {
                LogUtils.logDebugMessage(StringDecoder.decode(new byte[]{}, 53), appLabel + StringDecoder.decode(new byte[]{}, 112));
                // Same guard as onFailed, so at most one result sets adsEnabled per call.
                if (pendingCount == 0) {
                    pendingCount++;
                    adsEnabled = true;
                    ThreadRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onInitFinished();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initSource(AdSource source, InitAgent.Callback callback) {
        // Completion sets the inherited initialized flag whether the SDK succeeded or failed.
        initSdk(source.getAppId(), new InitCallback() {
            @Override
            public void onInitFinished() {
                initialized = true;
            }
        });
    }

    /**
     * Returns the label the package manager gives this app, or an empty string when the package is
     * not found.
     */
    public String resolveAppLabel() {
        try {
            Context context = AppRuntime.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public interface InitCallback {
        void onInitFinished();
    }
}
