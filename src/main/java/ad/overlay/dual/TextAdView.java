/*
 * Stacks the feed cards of one group vertically, each built in the constructor from the native
 * data stored for the group's records in AdSizeResolver; bindAd, destroy and onClick pass each
 * call on to every card.
 */
package ad.overlay.dual;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ad.core.nativead.view.dual.FeedAdView;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdSizeResolver;
import ads.nativead.NativeAdData;
import ads.nativead.NativeAdView;
import ads.nativead.callback.AdViewListener;
import ads.nativead.callback.OnCloseListener;

/**
 * The two ads of a group one above the other, each in a feed card, shown and closed together.
 */
public class TextAdView extends LinearLayout implements AdViewListener {
    private final List<FeedAdView> cards = new ArrayList<>();
    private OnCloseListener closeListener;

    public TextAdView(Context context, String groupKey) {
        super(context);
        setOrientation(VERTICAL);
        // Records are matched by slot key or slot id; a record whose native data is not a
        // NativeAdView gets no card, and an empty group leaves the layout empty.
        for (AdInfo info : AdSizeResolver.getInstance().getAdInfoList(groupKey)) {
            NativeAdData data = AdSizeResolver.getInstance().getNativeAd(info);
            if (data instanceof NativeAdView) {
                FeedAdView card = new FeedAdView(context, (NativeAdView) data);
                cards.add(card);
                addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void bindAd(ads.core.mediation.base.AdHost host) {
        // The view attaches itself to the host only when the host can take views and the view has
        // no parent yet, so a second bind does not add it twice.
        if (host instanceof ads.platform.ad.core.AdHost && getParent() == null) {
            ((ads.platform.ad.core.AdHost) host).attachView(this, getClass().getSimpleName());
        }
        for (FeedAdView card : cards) {
            card.showAd(null);
        }
    }

    @Override
    public void destroy() {
        for (FeedAdView card : cards) {
            card.destroy();
        }
        // Cards are destroyed first, then the view leaves its parent, and only then is the
        // listener told of the close.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onClick() {
        for (FeedAdView card : cards) {
            card.onClick();
        }
    }
}
