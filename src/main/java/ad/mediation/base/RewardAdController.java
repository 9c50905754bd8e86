/*
 * Wraps one reward ad for a placement and forwards its lifecycle events to an optional listener.
 * Constructing a controller registers it with the AdManager singleton, and destroy unregisters it.
 * An AdInfo is attached only while none is held, and it is marked with state 1. Destroy sets that
 * state to 0 and drops both the AdInfo and the listener, after which the callback methods do
 * nothing.
 */
package ad.mediation.base;

import com.textutil.StringUtils;

public class RewardAdController {
    public String placement = "";
    public AdInfo adInfo = null;
    public RewardAdController.RewardAdListener listener = null;
    /**
     * Starts at -1, and getStatus returns it unchanged.
     */
    public int status = -1;
    /**
     * Makes load take effect once per instance; destroy does not reset it.
     */
    public boolean requested = false;

    public RewardAdController() {
        AdManager.getInstance().registerController(this);
    }

    public void dispatchConfig(AdConfig adConfig) {
        if (this.listener != null) {
            this.listener.onConfigLoaded(adConfig);
        }

    }

    public void attachAdInfo(AdInfo adInfo) {
        if (this.adInfo == null) {
            this.adInfo = adInfo;
            // The name comes from the placement passed through StringUtils.convert, while the
            // placement itself is stored raw.
            this.adInfo.setName(this.getPlacement());
            this.adInfo.setPlacement(this.placement);
            this.adInfo.setState(1);
        }

    }

    public void load(AdInfo adInfo) {
        if (!this.requested) {
            this.requested = true;
            if (adInfo != null && this.adInfo == null) {
                this.attachAdInfo(adInfo);
                if (this.listener != null) {
                    this.listener.onLoaded();
                }
            }

            if (this.listener != null) {
                // Reports true whenever an AdInfo is held, including one attached earlier by
                // preload; for example, preload followed by load(null) gives onReady(true) with no
                // second onLoaded.
                this.listener.onReady(this.adInfo == null ? false : true);
            }
        }

    }

    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public String getPlacement() {
        return StringUtils.convert(this.placement);
    }

    public int getStatus() {
        return this.status;
    }

    public void show() {
        if (this.listener != null) {
            this.listener.onShow();
        }

    }

    /**
     * Unlike load, this is not limited by requested and does not report onReady.
     */
    public void preload(AdInfo adInfo) {
        if (this.adInfo == null && adInfo != null) {
            this.attachAdInfo(adInfo);
            if (this.listener != null) {
                this.listener.onLoaded();
            }
        }

    }

    public void notifyStatusChanged() {
        if (this.listener != null) {
            this.listener.onStatusChanged();
        }

    }

    public void close() {
        if (this.listener != null) {
            this.listener.onClose();
        }

        // The listener is notified before release clears it; in the reverse order onClose would
        // never fire.
        this.release();
    }

    public void reward() {
        if (this.listener != null) {
            this.listener.onReward();
        }

    }

    public void release() {
        this.destroy();
    }

    public void dispatchError(AdConfig adConfig) {
        if (this.listener != null) {
            this.listener.onError(adConfig);
        }

    }

    public void destroy() {
        AdManager.getInstance().unregisterController(this);
        if (this.adInfo != null) {
            this.adInfo.setState(0);
        }

        this.adInfo = null;
        this.listener = null;
    }

    public interface RewardAdListener {
        void onReady(boolean ready);

        void onLoaded();

        void onConfigLoaded(AdConfig config);

        void onError(AdConfig config);

        void onShow();

        void onClose();

        void onReward();

        void onStatusChanged();
    }
}
