/*
 * Holds, in one process-wide instance, the ad records by id, the native ad data loaded for them
 * and a map of integer values by string key. put stores a record or merges a repeat into the
 * stored one, so callers should keep using the record it returns. Lookups by key match either the
 * slot key or the slot id. Removal by key drops both the record and its native data, while recycle
 * drops only the native data. flush clears the value map alone, and clear empties all three
 * stores.
 */
package ad.mediation.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.mediation.core.base.AdSource;
import ads.core.mediation.base.AdHost;
import ads.nativead.NativeAdData;
import app.ad.splash.ActivityProvider;

/**
 * The ad requests by id, their native ad data, and the engine's cache of values by key.
 */
public class AdSizeResolver {
    /**
     * Created lazily by getInstance, which alone is synchronized; the accessors below take no
     * lock.
     */
    private static AdSizeResolver instance;
    /**
     * Both arrays are keyed by AdInfo.getId(), so a record and its native data share one id.
     */
    private final SparseArray<AdInfo> slots = new SparseArray<>();
    private final SparseArray<NativeAdData> nativeAds = new SparseArray<>();
    private final Map<String, Integer> values = new HashMap<>();

    public static synchronized AdSizeResolver getInstance() {
        if (instance == null) {
            instance = new AdSizeResolver();
        }
        return instance;
    }

    /** Keeps a request; a later copy of a kept one updates it. Answers the kept record. */
    public AdInfo put(AdInfo info) {
        // A repeat id merges into the record already held and the new object is not stored; e.g.
        // putting a second record with id 7 updates and returns the first one.
        AdInfo old = slots.get(info.getId());
        if (old != null) {
            old.merge(info);
            return old;
        }
        slots.put(info.getId(), info);
        return info;
    }

    public AdInfo getAdInfo(int id) {
        return slots.get(id);
    }

    public AdInfo getSlot(Integer id) {
        return id == null ? null : getAdInfo(id);
    }

    /** The requests of a slot key or placement. */
    public List<AdInfo> getAdInfoList(String key) {
        List<AdInfo> list = new ArrayList<>();
        // Walks the SparseArray by index; a record is added once even if both its slot key and its
        // slot id match.
        for (int i = 0; i < slots.size(); i++) {
            AdInfo info = slots.valueAt(i);
            if (TextUtils.equals(key, info.getSlotKey()) || TextUtils.equals(key, info.getSlotId())) {
                list.add(info);
            }
        }
        return list;
    }

    public List<AdInfo> getSlots(String key) {
        return getAdInfoList(key);
    }

    public int queryStatus(int id) {
        AdInfo info = slots.get(id);
        // Answers -1 when no record has this id, else the record's own state.
        return info == null ? -1 : info.getState();
    }

    public int size() {
        return slots.size();
    }

    public void putNativeAd(AdInfo info, NativeAdData data) {
        nativeAds.put(info.getId(), data);
    }

    public NativeAdData getNativeAd(AdInfo info) {
        return nativeAds.get(info.getId());
    }

    public AdHost getAdHost(AdInfo info) {
        Activity activity = ActivityProvider.getInstance().getActivity();
        return activity == null ? null : new ActivityHost(activity);
    }

    public void recycle(int id) {
        nativeAds.remove(id);
    }

    public void removeSlot(String slotId) {
        // The matches are collected into a list before any removal, so removing them does not
        // shift the indices being walked.
        for (AdInfo info : getAdInfoList(slotId)) {
            slots.remove(info.getId());
            nativeAds.remove(info.getId());
        }
    }

    /** Sets the ad network up with the source of a request. */
    public boolean check(AdSource source) {
        // Always answers true, whether or not the agent starts setting the source up.
        AdManager.getInstance().getAgent().loadAdSource(source);
        return true;
    }

    /** Clears the requests whose slot key is done with. */
    public void markDone(String key) {
        removeSlot(key);
    }

    public void cancel(String key) {
        for (AdInfo info : getAdInfoList(key)) {
            AdManager.getInstance().getAgent().clearTimeOutAd(info);
        }
    }

    public void clear() {
        slots.clear();
        nativeAds.clear();
        values.clear();
    }

    public void flush() {
        values.clear();
    }

    public void putValue(String key, int value) {
        values.put(key, value);
    }

    public void putFlag(String key, boolean flag, int value) {
        values.put(key, flag ? value : 0);
    }

    public void saveItem(String key) {
        values.put(key, 1);
    }

    public void removeKey(String key) {
        values.remove(key);
    }

    public void dropEntry(String key) {
        values.remove(key);
    }

    public void drop(String key) {
        values.remove(key);
    }
}
