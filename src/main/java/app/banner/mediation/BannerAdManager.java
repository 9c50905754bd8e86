/*
 * Loads and shows mediation banners for ad slots passed in through BannerAgent. loadBanner (after
 * a delay) and openBanner (at once) both lead to load, which adds a bottom-centred FrameLayout to
 * the host, sizes the banner and starts an MMAdBanner request. A successful load for a slot still
 * ready calls showAd. Three SparseArrays keyed by slot id hold the shared state: banners and
 * layouts keep each request and its container until close, clearLayouts or remove drop them, and
 * infos keeps closed slots until the next show empties it. init sets limit, which load uses for
 * the banner width.
 */
package app.banner.mediation;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import app.core.ad.base.AdHost;
import ad.mediation.base.ActivityHost;
import ad.mediation.base.AdInfo;
import ad.mediation.core.agent.BannerAgent;
import ad.mediation.core.base.AdSlot;
import app.core.util.common.base.AdConfigProvider;
import app.core.util.common.base.Logger;
import app.asset.loader.MainHandler;
import app.core.util.common.base.ScreenMetrics;
import app.core.messaging.DensityUtils;
import app.core.util.common.view.LayoutUtils;
import app.ad.splash.ActivityProvider;
import app.text.codec.impl.strings.TextDecoder;
import app.text.codec.impl.strings.TextDecoder2;

public class BannerAdManager extends BannerAgent {
    /**
     * Milliseconds that loadDelayed waits. At 0 the load still waits for the next turn of the main
     * loop.
     */
    public int delay = 0;
    /**
     * Capped by init at the provider's max count and passed to DensityUtils to get the banner
     * width.
     */
    public int limit;

    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    public SparseArray<AdInfo> infos = new SparseArray<>();

    /**
     * Static access to the infos array of a given manager.
     */
    public static SparseArray getInfos(BannerAdManager loader) {
        return loader.infos;
    }

    public boolean init(String... appKey) {
        AdConfigProvider provider = ScreenMetrics.getProvider(ActivityProvider.get().getApplication());
        // limit is the smaller of count and maxCount; for example, count 5 with maxCount 3 gives
        // 3. The method returns true in every case.
        limit = provider.getCount();
        int maxCount = provider.getMaxCount();
        if (limit > maxCount)
            limit = maxCount;

        return true;
    }

    /**
     * Takes the first key of banners on each pass until none remain, removing that banner and, if
     * present, its layout from the screen. A layout whose id has no banner entry stays in place.
     */
    public void clearLayouts() {
        while (banners.size() > 0) {
            int id = banners.keyAt(0);
            banners.remove(id);
            FrameLayout frameLayout = layouts.get(id);
            if (frameLayout != null) {
                LayoutUtils.removeLayout(frameLayout);
                layouts.remove(id);
            }
        }
    }

    /**
     * Runs load on the main thread after delay milliseconds, with the same slot and host.
     */
    public void loadDelayed(final AdInfo info, final AdHost host) {
        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 94), TextDecoder.decode(new byte[]{}, 234));
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                load(info, host);
            }
        }, delay);
    }


    public void load(final AdInfo info, final AdHost host) {
        final Activity activity = host.getActivity();
        // With no activity, the failure is reported on the slot and nothing is added or stored.
        if (activity == null) {
            Logger.logDebug(TextDecoder2.decode(new byte[]{}, 247), TextDecoder.decode(new byte[]{}, 226));
            info.reportEvent(TextDecoder2.decode(new byte[]{}, 185), TextDecoder.decode(new byte[]{}, 50), "", "");
            return;
        }
        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 82), TextDecoder.decode(new byte[]{}, 251));

        MMAdConfig adConfig = new MMAdConfig();

        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        frameLayout.setLayoutParams(layoutParams);

        // The container goes into the host first, so the banner config below can be handed its
        // parent view.
        host.addView(frameLayout, TextDecoder2.decode(new byte[]{}, 88));

        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 100;
        // Height then uses integer division: a width of 500 gives 54*500/360 = 75, and a width of
        // 720 gives 108.
        adConfig.viewWidth = DensityUtils.getWidth(activity, limit);
        // Banner height follows a 360:54 ratio of its width
        adConfig.viewHeight = 54 * adConfig.viewWidth / 360;
        adConfig.setBannerContainer(frameLayout);
        adConfig.setBannerActivity(activity);


        final MMAdBanner banner = new MMAdBanner(activity, info.getUnitId());
        // onCreate is called before load on each new MMAdBanner request.
        banner.onCreate();
        banner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // The error code, external code and message are joined into one log text and also
                // reported as an event on the slot.
                String errorMessage = TextDecoder.decode(new byte[]{}, 148) + error.errorCode
                        + TextDecoder2.decode(new byte[]{}, 61) + error.externalErrorCode
                        + TextDecoder2.decode(new byte[]{}, 22) + error.errorMessage;
                Logger.logDebug(TextDecoder.decode(new byte[]{}, 156), errorMessage);

                info.reportEvent(TextDecoder.decode(new byte[]{}, 35),
                        "",
                        "" + error.errorCode,
                        TextDecoder2.decode(new byte[]{}, 63) + error.externalErrorCode + TextDecoder.decode(new byte[]{}, 169) + error.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // The slot is marked loaded before its state is checked, so it counts as loaded
                // even when it is no longer shown.
                info.markLoaded();

                // Only a slot still in STATE_READY shows, using the first ad of the list; an empty
                // list or a slot in any other state is only reported.
                if (info.getState() == AdInfo.STATE_READY) {
                    if (list != null && list.size() > 0) {
                        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 168), TextDecoder2.decode(new byte[]{}, 182));
                        showBanner(BannerAdManager.this, info, list.get(0));
                    } else {
                        Logger.logDebug(TextDecoder2.decode(new byte[]{}, 211), TextDecoder2.decode(new byte[]{}, 12));
                        info.reportEvent(TextDecoder2.decode(new byte[]{}, 193), TextDecoder2.decode(new byte[]{}, 35), "", "");
                    }
                } else {
                    info.reportEvent(TextDecoder2.decode(new byte[]{}, 60), TextDecoder2.decode(new byte[]{}, 178), "", "");
                }
            }
        });

        // Stored under the slot id right after the request starts, so close, remove and
        // clearLayouts can find the request and its container by id. A second load for the same id
        // replaces the earlier entries.
        banners.put(info.getId(), banner);
        layouts.put(info.getId(), frameLayout);
    }

    /**
     * Static route to showAd, used from the load callback.
     */
    public static void showBanner(BannerAdManager loader, AdInfo info, final MMBannerAd bannerAd) {
        loader.showAd(info, bannerAd);
    }


    /**
     * Shows one loaded ad and turns its click, dismiss, render-failure and show callbacks into
     * calls on the slot.
     */
    public final void showAd(final AdInfo info, final MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdClicked() {
                Logger.logDebugMessage(TextDecoder2.decode(new byte[]{}, 250), TextDecoder.decode(new byte[]{}, 1));
                info.onClicked();
            }

            @Override
            public void onAdDismissed() {
                Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 57), TextDecoder2.decode(new byte[]{}, 202));
                info.closeAd();
            }

            @Override
            public void onAdRenderFail(int errorCode, String error) {
                // A render failure is reported with its code and text, and then the slot is closed
                // like a dismissal.
                Logger.logDebug(TextDecoder.decode(new byte[]{}, 90), TextDecoder.decode(new byte[]{}, 87));
                info.reportEvent(TextDecoder2.decode(new byte[]{}, 153), "", errorCode + "", error);
                info.closeAd();
            }

            @Override
            public void onAdShow() {
                info.markShown();

                // Each slot kept in infos whose id equals the shown slot's id is passed to close.
                // close clears every banner and layout and puts the slot back into infos, which
                // replaces the value under the same key and leaves the size unchanged during the
                // loop.
                for (int i = 0; i < infos.size(); i++) {
                    int id1 = infos.keyAt(i);
                    AdInfo ad = infos.get(id1);
                    if (ad.getId() == info.getId()) {
                        String msg = TextDecoder.decode(new byte[]{}, 230) + id1;
                        Logger.logDebugMessage(TextDecoder.decode(new byte[]{}, 55), msg);
                        close(ad);
                    }
                }

                // infos is emptied after the loop, so slots closed before this show are not seen
                // again.
                infos.clear();

                // The slot is told the show finished only after the closing pass above.
                info.onShowFinished();
            }

        });

    }

    /**
     * Destroys the slot; the arrays are not touched.
     */
    public void dispose(AdInfo info) {
        info.destroy();
    }

    /**
     * clearLayouts runs first and drops every banner and layout, not only this slot's. The slot is
     * then kept in infos under its id and told to close. A null slot only clears the layouts.
     */
    public void close(AdInfo info) {
        clearLayouts();
        if (info != null) {
            MMAdBanner mmAdBanner = banners.get(info.getId());

            if (mmAdBanner != null) {
                banners.remove(info.getId());
            }
            infos.put(info.getId(), info);
            info.closeAd();
        }
    }

    @Override
    public void loadBanner(AdSlot slot) {
        // A slot loaded this way is shown in the current activity, wrapped as an ActivityHost,
        // after the delay.
        loadDelayed((AdInfo) slot, new ActivityHost(ActivityProvider.getInstance().getActivity()));
    }

    @Override
    public void openBanner(AdSlot slot, ad.mediation.core.base.AdHost host) {
        // The caller's host is used and the load starts at once, without the delay.
        load((AdInfo) slot, host);
    }

    @Override
    public void closeBanner(AdSlot slot) {
        close((AdInfo) slot);
    }

    @Override
    public void cancel(AdSlot slot) {
        // Cancelling forgets the slot without calling closeAd on it.
        remove((AdInfo) slot);
    }

    public void remove(AdInfo info) {
        // Drops this slot's request, removes its container from the screen and forgets it in
        // infos; any exception on the way is swallowed, so the remaining steps are skipped.
        try {
            int id = info.getId();
            banners.remove(id);

            FrameLayout frameLayout = layouts.get(id);
            if (frameLayout != null) {
                LayoutUtils.removeLayout(frameLayout);
                layouts.remove(id);
            }

            infos.remove(id);
        } catch (Exception ignored) {
        }
    }
}
