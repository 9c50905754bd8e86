/*
 * Keeps two registries keyed by ad id: one for native ad data and one for the view object that
 * renders each ad. It also picks a view class for an ad from its render type, ad type and open
 * type. dispatchNativeAd fetches the data from AdSizeResolver, records it, selects a view and
 * schedules show() 200 ms later. show() registers the view, installs a close listener that drops
 * both registry entries, and binds the view to an AdHost. The close and event methods find views
 * again by id, negative ids never enter either registry, and the splash view built by
 * showNatSplash is also held in its own field.
 */
package ads.core.mediation.nativead.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.splash.ad.SplashActivity;

import java.util.List;

import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import ads.core.app.lifecycle.tracker.ActivityTracker;
import ad.mediation.base.AdInfo;
import ad.mediation.base.AdSizeResolver;
import ads.core.mediation.base.AdHost;
import ads.nativead.NativeAdData;
import ads.nativead.NativeAdView;
import ads.nativead.callback.AdViewListener;
import ads.nativead.callback.OnCloseListener;
import ad.overlay.dual.BannerAdViewCompact;
import ads.core.mediation.nativead.view.CustomAdView;
import ads.core.mediation.nativead.view.EmbeddedAdView;
import ad.overlay.dual.ImageAdView;
import ad.overlay.dual.ImageAdViewLarge;
import ads.core.mediation.nativead.view.InlineAdView;
import ad.overlay.dual.CardAdView;
import ad.overlay.dual.SimpleAdView;
import ad.overlay.dual.SplashAdView;
import ad.overlay.dual.TextAdView;
import ad.overlay.dual.VideoAdView;
import ads.lib.common.util.strings.StringDecoder;
import ads.lib.common.util.strings.StringDecoder2;

public class NativeAdManager {
    public String TAG = StringDecoder.limit(new byte[]{}, 176);
    /**
     * Ad data by ad id. putNativeData keeps the first entry stored for an id and ignores negative
     * ids, and removeNativeData deletes entries on close or on a failed dispatch.
     */
    private SparseArray<NativeAdData> nativeDataArray = new SparseArray<>();
    /**
     * Views by ad id, filled by show() and emptied by the close listener show() installs, or by
     * removeBaseNativeView.
     */
    private SparseArray<AdViewListener> nativeViewArray = new SparseArray<>();
    /**
     * The one splash view created by showNatSplash. A new call destroys the previous one first,
     * and the close listener nulls this field when the ad id is -1.
     */
    private SplashAdView nativeSplashView;

    private AdViewListener getMsgViewByOpentype(Context context,List<AdInfo> infoList, List<NativeAdView> dataList) {
        for (int i = 0; i < infoList.size();i++){
            AdInfo adInfo = infoList.get(i);
            if (!adInfo.getType().equals(StringDecoder2.limit(new byte[]{}, 178))){
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the view for an ad, or null when no type matches or when the chosen branch builds
     * nothing. One branch starts an Activity instead of building a view, so it also returns null.
     */
    private AdViewListener getMsgViewByOpentype(Context context, AdInfo adInfo, NativeAdView adData) {

        String type = adInfo.getType();
        int i = adInfo.getOpenType();

        // resolve the ad type to a branch index, -1 when unknown
        int typeIndex = -1;
        // The hash only narrows the candidates, and equals() confirms the match because different
        // strings can share a hash code. A hash hit whose string differs leaves typeIndex at -1,
        // which builds no view.
        switch (type.hashCode()) {
            case -1396342996:
                if (type.equals(StringDecoder2.limit(new byte[]{}, 109))) {
                    typeIndex = 2;
                }
                break;
            case -985760068:
                if (type.equals(StringDecoder2.limit(new byte[]{}, 191))) {
                    typeIndex = 3;
                }
                break;
            case -895866265:
                if (type.equals(StringDecoder.limit(new byte[]{}, 245))) {
                    typeIndex = 4;
                }
                break;
            case 108417:
                if (type.equals(StringDecoder2.limit(new byte[]{}, 47))) {
                    typeIndex = 1;
                }
                break;
            case 3226745:
                if (type.equals(StringDecoder2.limit(new byte[]{}, 164))) {
                    typeIndex = 0;
                }
                break;
            case 112202875:
                if (type.equals(StringDecoder.limit(new byte[]{}, 117))) {
                    typeIndex = 5;
                }
                break;
            default:
                break;
        }
        AdViewListener adView = null;

        switch (typeIndex) {
            case 2:
                // Open type 5 gives the large image view, 6 to 8 give ImageAdView, and every other
                // value gives CardAdView; for example, i = 7 yields ImageAdView and i = 3 yields
                // CardAdView.
                switch (i) {
                    case 5:
                        adView = new ImageAdViewLarge(context, adData);
                        break;
                    default:
                        if (i > 5 && i < 9) {
                            adView = new ImageAdView(context, adData);
                        }else{
                            adView = new CardAdView(context, adData);
                        }
                        break;
                }
                break;
            case 1:
                adView = new InlineAdView(context, adData);
                break;
            case 0:
                adView = new BannerAdViewCompact(context, adData);
                break;
            case 3:
                // Open type 27 reads a group key and looks up its AdInfo list. Exactly two entries
                // with a non-empty key build a TextAdView from the key, and fewer than two build a
                // SimpleAdView. A null list, more than two entries, or two entries with an empty
                // key leave adView null.
                if (i == 27) {
                    String groupKey = adInfo.getParam(StringDecoder.limit(new byte[]{}, 86));
                    List<AdInfo> groupList = AdSizeResolver.getInstance().getAdInfoList(groupKey);
                    if (!TextUtils.isEmpty(groupKey) && groupList != null && groupList.size() == 2) {
                        adView = new TextAdView(context, groupKey);
                    } else if (groupList != null && groupList.size() < 2) {
                        adView = new SimpleAdView(context, adData);
                    }
                } else {
                    // Open types 16, 17 and 18 all produce VideoAdView, and any other open type
                    // falls back to SimpleAdView.
                    switch (i) {
                        case 16:
                            adView = new VideoAdView(context, adData);
                            break;
                        case 17:
                            adView = new VideoAdView(context, adData);
                            break;
                        case 18:
                            adView = new VideoAdView(context, adData);
                            break;
                        default:
                            adView = new SimpleAdView(context, adData);
                            break;
                    }
                }
                break;
            case 4:
                adView = new SplashAdView(context, adData);
                break;
            case 5:
                // The ad id is passed as an Intent extra. FLAG_ACTIVITY_NEW_TASK is required when
                // starting an Activity from a non-Activity context, such as the Application that
                // dispatchNativeAd passes in.
                Intent intent = new Intent(context, SplashActivity.class);
                intent.putExtra(StringDecoder2.limit(new byte[]{}, 116), adInfo.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
        return adView;
    }

    /**
     * 将自渲染广告加载到容器上
     */
    private void show(final AdInfo adInfo, final AdHost adData, AdViewListener adViewListener){
        // On close, an ad with a real id loses both its view and data entries. Id -1 marks the
        // splash view, so only nativeSplashView is cleared.
        adViewListener.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                if(adInfo.getId() != -1) {
                    removeBaseNativeView(adInfo.getId());
                    removeNativeData(adInfo.getId());
                }else{
                    nativeSplashView = null;
                }
            }
        });
        // The view is registered before binding so that eventCallBack and the close methods can
        // reach it; putBaseNativeView silently skips negative ids.
        putBaseNativeView(adInfo.getId(), adViewListener);

        // A null host falls back to the host the resolver returns for this AdInfo.
        if (adData != null) {
            adViewListener.bindAd(adData);
        } else{
            adViewListener.bindAd(AdSizeResolver.getInstance().getAdHost(adInfo));
        }
    }

    /**
     * Merges the caller's AdInfo into the stored one, then destroys the registered view. The
     * result is true only when both the stored info and a registered view exist for the id.
     */
    public boolean closeEmbeddedAd(AdInfo adInfo) {
        boolean result = false;
        AdInfo baseAdInfo = AdSizeResolver.getInstance().getAdInfo(adInfo.getId());
        if (baseAdInfo != null) {
            baseAdInfo.merge(adInfo);
            AdViewListener baseAdView = nativeViewArray.get(adInfo.getId());
            if (baseAdView != null) {
                baseAdView.destroy();
                result = true;
            }
        }
        return result;
    }

    /**
     * 外部调用  关闭广告
     *
     * @param placementId    广告位id
     */
    public void closeNativeAD(String placementId) {
        try{
            // Scans every stored ad and closes the first whose placement id matches and which also
            // has a registered view; matches without a view are skipped. Any exception during the
            // scan is logged and swallowed.
            for (int i = 0; i < nativeDataArray.size(); i++) {
                NativeAdData data = nativeDataArray.valueAt(i);
                AdInfo info = data.getAdInfo();
                LogUtils.logDebugTagged(StringDecoder.limit(new byte[]{}, 167),StringDecoder2.limit(new byte[]{}, 38)+info.getPlacementId());
                if (TextUtils.equals(info.getPlacementId(), placementId)) {
                    AdViewListener listener = nativeViewArray.get(info.getId());
                    if (listener != null) {
                        LogUtils.logDebug(StringDecoder.limit(new byte[]{}, 38), StringDecoder.limit(new byte[]{}, 63) + info.getId());
                        closeNativeAdById(info.getId());
                        return;
                    }
                }
            }
        }catch (Exception e){
            LogUtils.logDebugWithThrowable(StringDecoder.limit(new byte[]{}, 4),StringDecoder2.limit(new byte[]{}, 48),e);
        }

    }

    /**
     * 外部调用  关闭广告
     *
     * @param id 广告次的id
     */
    public void closeNativeAdById(int id) {
        // A negative or unregistered id finds no view, so nothing is destroyed.
        AdViewListener listener = getBaseNativeViewById(id);
        if (listener != null) {
            listener.destroy();
        }
    }

    /**
     * Returns true once a view has been chosen and show() has been scheduled, and false when there
     * is no data, the render type is unknown, or no view could be built. Each false path after
     * registration removes the data entry again.
     */
    public boolean dispatchNativeAd(final AdInfo adInfo, final AdHost adHost) {
        AdViewListener listener = null;
        LogUtils.logDebugMessage(TAG,StringDecoder2.limit(new byte[]{}, 10)+adInfo.getId());
        String renderType = adInfo.getRenderType();
        NativeAdData tupleAdData = AdSizeResolver.getInstance().getNativeAd(adInfo);
        Application application = ActivityTracker.getInstance().getApplication();
        NativeAdView adPtr = (NativeAdView) tupleAdData;
        final String slotId = adInfo.getSlotId();

        // The cast above cannot fail on null, so the null check can safely follow it; a missing ad
        // returns false before anything is registered.
        if(tupleAdData == null){
            LogUtils.logDebugMessage(TAG,StringDecoder.limit(new byte[]{}, 219));
            return false;
        }
        putNativeData(adInfo.getId(), tupleAdData);
        // resolve the render type to a branch index, -1 when unknown
        int renderIndex = -1;
        // Same hash-then-equals matching as in getMsgViewByOpentype; an unmatched render type
        // stays -1 and reaches the default branch.
        int hashCode = renderType.hashCode();
        if (hashCode == -1643404568) {
            if (renderType.equals(StringDecoder.limit(new byte[]{}, 165))) {
                renderIndex = 1;
            }
        } else if (hashCode == 108417) {
            if (renderType.equals(StringDecoder2.limit(new byte[]{}, 124))) {
                renderIndex = 2;
            }
        } else if (hashCode == 115328330 && renderType.equals(StringDecoder2.limit(new byte[]{}, 185))) {
            renderIndex = 0;
        }
        switch (renderIndex) {
            case 0:
                // Any ad type other than one fixed value gets a CustomAdView, with one param
                // copied under a new key and another set before and after construction. The fixed
                // type goes through open-type selection instead.
                if (!adInfo.getType().equals(StringDecoder.limit(new byte[]{}, 71))) {
                    adInfo.putParam(StringDecoder2.limit(new byte[]{}, 220), adInfo.getParam(StringDecoder.limit(new byte[]{}, 160)));
                    listener = new CustomAdView(application, adPtr);
                    adInfo.putParam(StringDecoder2.limit(new byte[]{}, 34), StringDecoder2.limit(new byte[]{}, 238));
                } else {
                    listener = getMsgViewByOpentype(application, adInfo, adPtr);
                }
                break;
            case 1:
                listener = new SplashAdView(application, adPtr);
                break;
            case 2:
                listener = getMsgViewByOpentype(application, adInfo, adPtr);
                // For one specific ad type, a null view is reported as success without scheduling
                // show(), and its data entry stays registered.
                if (listener == null && StringDecoder2.limit(new byte[]{}, 113).equals(adInfo.getType())) {
                    return true;
                }
                break;
            default:
                adInfo.putError(StringDecoder.limit(new byte[]{}, 47) ,StringDecoder2.limit(new byte[]{}, 193)+slotId);
                LogUtils.logDebugMessage(TAG,StringDecoder.limit(new byte[]{}, 5)+slotId);
                removeNativeData(adInfo.getId());
                return false;
        }
        // Every branch can end with no view, for example open type 27 with more than two grouped
        // ads; the error is recorded on the AdInfo and the data is removed.
        if(listener == null) {
            adInfo.putError(StringDecoder.limit(new byte[]{}, 133) ,StringDecoder2.limit(new byte[]{}, 116));
            LogUtils.logDebugMessage(TAG,StringDecoder.limit(new byte[]{}, 207));
            removeNativeData(adInfo.getId());
            return false;
        }

        final AdViewListener viewToShow = listener;
        final int interval = 200;

        // show() runs after a 200 ms delay, so this method returns true before binding happens,
        // and a later binding failure is not reflected in its result.
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                show(adInfo, adHost, viewToShow);
            }
        }, interval);
        return true;
    }


    /**
     * Only event 1 is handled, and it forwards a click to the view registered under code; other
     * events and unregistered codes do nothing.
     */
    public void eventCallBack(int code, int event, Object argument) {
        AdViewListener msgListener = nativeViewArray.get(code);
        switch (event){
            case 1:
                if (msgListener != null) msgListener.onClick();
                break;
        }
    }

    /**
     * 通过识别码找到NativeView
     *
     * @param nativeId 识别码
     * @return NativeView
     */
    public AdViewListener getBaseNativeViewById(int nativeId) {
        return nativeId >= 0 ?
                nativeViewArray.get(nativeId) : null;
    }

    /**
     * 通过识别码找到NativeAdData
     *
     * @param nativeId 识别码
     * @return NativeAdData
     */
    public Object getNativeDataById(int nativeId) {
        return nativeId >= 0 ?
                nativeDataArray.get(nativeId) : null;
    }



    /**
     * 内部自渲染  无模板广告调用方法
     */
    public boolean openEmbeddedAd(NativeAdData adData, AdHost adHost) {
        // Always renders with EmbeddedAdView, without any type selection, and binds synchronously
        // rather than through the delayed post. No data entry is stored, and any Throwable from
        // building or binding makes the result false.
        boolean result = true;
        try {
            show(adData.getAdInfo(), adHost, new EmbeddedAdView(ActivityTracker.getInstance().getApplication(), (NativeAdView) adData));
        }catch (Throwable e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public void putBaseNativeView(int nativeId, AdViewListener adView) {
        if (nativeId >= 0) {
            nativeViewArray.put(nativeId, adView);
        }
    }

    /**
     * The first value stored for an id wins, so a later put for the same id is ignored until
     * removeNativeData runs. A value that is not a NativeAdData throws ClassCastException.
     */
    public void putNativeData(int nativeId, Object adData) {
        if (nativeId >= 0) {
            Object existing = nativeDataArray.get(nativeId);
            if (existing == null) {
                nativeDataArray.put(nativeId, (NativeAdData) adData);
            }
        }
    }

    public void removeBaseNativeView(int nativeId) {
        if (nativeId >= 0) {
            nativeViewArray.remove(nativeId);
        }
    }

    /**
     * Logs the registry size before and after a removal, or logs the missing id; a negative id
     * simply finds nothing.
     */
    public void removeNativeData(int nativeId) {
        LogUtils.logDebugTagged(TAG,StringDecoder2.limit(new byte[]{}, 143));
        NativeAdData adData = nativeDataArray.get(nativeId);
        if (adData != null) {
            LogUtils.logDebugTagged(TAG,StringDecoder2.limit(new byte[]{}, 18)+ nativeId +StringDecoder.limit(new byte[]{}, 201)+ nativeDataArray.size());

            nativeDataArray.remove(nativeId);
            LogUtils.logDebugTagged(TAG,StringDecoder.limit(new byte[]{}, 111)+ nativeDataArray.size());
        }else{
            LogUtils.logDebugTagged(TAG,StringDecoder2.limit(new byte[]{}, 83)+ nativeId);
        }
    }

    /**
     * Destroys any earlier splash view so only one exists, then shows the new one at once with the
     * resolver's host. If its id is non-negative, show() also registers it in nativeViewArray.
     */
    public void showNatSplash(NativeAdData adData){
        if(nativeSplashView != null) {
            nativeSplashView.destroy();
        }
        AdInfo info = adData.getAdInfo();
        nativeSplashView = new SplashAdView(
                ActivityTracker.getInstance().getApplication(),
                (NativeAdView) adData);
        show(info, AdSizeResolver.getInstance().getAdHost(info), nativeSplashView);
    }
}
