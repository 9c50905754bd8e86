/*
 * Keeps an ordered list of the resource ids of an ad view's parts and resolves them against one
 * container view. Every setXxxId method feeds the same bind, so the ids carry no role and form one
 * duplicate-free list. getBoundViews looks each id up under the container, and
 * NativeAdData.setLayoutParams uses the result as click targets. The nested classes only add
 * constructors.
 */
package ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.base.AdInfo;

/**
 * The container of a native ad view and the ids of the parts (media, title, button, logo) that the
 * ad network binds and that take clicks. Its nested forms are the same binder under the names the
 * views give it.
 */
public class ViewHostProvider implements app.sdk.ad.nativead.ViewHost {
    private final View container;
    /**
     * Keeps binding order, and getBoundViews returns the views in this order.
     */
    private final List<Integer> ids = new ArrayList<>();
    /**
     * Null until setAdInfo is called; AbstractNativeAdView sets it right after its own
     * construction steps.
     */
    private AdInfo adInfo;

    public ViewHostProvider(View container) {
        this.container = container;
    }

    public View getContainer() {
        return container;
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Returns itself, so a caller asking for the SDK interface gets the same object.
     */
    public app.sdk.ad.nativead.ViewHost getViewHost() {
        return this;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** Binds a part by id. */
    public void bind(int id) {
        // contains compares boxed values with equals, so binding one id twice keeps a single
        // entry.
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    /** The bound parts that the container holds. */
    public List<View> getBoundViews() {
        // A new list on each call, so callers may add to it without changing the binder.
        List<View> views = new ArrayList<>();
        for (int id : ids) {
            // Ids not found under the container are skipped: with three ids bound and one missing,
            // two views come back.
            View view = container.findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public void setMediaContainerId(int id) {
        bind(id);
    }

    public void setHeadlineId(int id) {
        bind(id);
    }

    public void setLogoContainerId(int id) {
        bind(id);
    }

    public void setContainerId(int id) {
        bind(id);
    }

    public void setFooterId(int id) {
        bind(id);
    }

    public void setCtaId(int id) {
        bind(id);
    }

    public void setMediaId(int id) {
        bind(id);
    }

    public void setButtonContainerId(int id) {
        bind(id);
    }

    public void setActionId(int id) {
        bind(id);
    }

    public void setTitleId(int id) {
        bind(id);
    }

    public void addClickableId(int id) {
        bind(id);
    }

    public void setIconId(int id) {
        bind(id);
    }

    /**
     * Each nested class only narrows the constructor argument and inherits all behaviour
     * unchanged.
     */
    public static class Host extends ViewHostProvider {
        public Host(ViewGroup container) {
            super(container);
        }
    }

    public static class ViewHost extends ViewHostProvider {
        public ViewHost(ViewGroup container) {
            super(container);
        }
    }

    public static class AdHost extends ViewHostProvider {
        public AdHost(ViewGroup container) {
            super(container);
        }
    }

    public static class Builder extends ViewHostProvider {
        public Builder(View container) {
            super(container);
        }
    }
}
