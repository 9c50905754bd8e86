package ads.nativead.callback;

import ads.core.mediation.base.AdHost;

/** A native ad view as the native ad manager drives it. */
public interface AdViewListener {
    void setOnCloseListener(OnCloseListener listener);

    void bindAd(AdHost host);

    void destroy();

    void onClick();
}
