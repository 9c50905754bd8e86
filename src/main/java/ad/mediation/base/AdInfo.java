/*
 * Holds one ad request from the engine and tracks it: its ids, type and open type, a map of string
 * parameters, a numeric state and an ordered list of events. fromJson builds it from the engine's
 * JSON, and toJson writes it back with state, error and events. Every event goes through record,
 * which appends it and hands it to the AdManager singleton, so the loaders' many alias calls all
 * end at the controllers of the request's placement. A native ad view bound with bindAdView
 * supplies the title, description and call to action until destroy drops it.
 */
package ad.mediation.base;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.mediation.core.base.AdSlot;
import ads.nativead.NativeAdView;
import app.asset.loader.LogUtils;

/**
 * One ad request and what became of it: its ids, type and parameters, its state and the events
 * that its loader and views report. The failure, load, show and close calls that the loaders make
 * under several names are one member each, which the other names hand on to.
 */
public class AdInfo implements AdSlot, app.sdk.ad.core.AdSlot {
    public static final int TYPE_DEFAULT = 0;
    /**
     * Requested, ready, shown and closed run from 1 to 4. markLoaded never overwrites
     * STATE_CLOSED, while markShown and reportError overwrite any state.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_FAILED = -1;

    public enum Event { LOAD, READY, FAIL, CLICK, SHOW, IMPRESSION, REWARD, CLOSE }

    /** Events of the native views under their own name. */
    public interface NativeAdData {
        /**
         * The same constant as Event.FAIL, so any check for FAIL also matches it.
         */
        Event NO_IMAGE = Event.FAIL;
    }

    public interface AdPlatformInterface {
        void onDestroy();
    }

    /** Events reported for ads that have no record, as "tag event slotId". */
    public static final List<String> untrackedEvents = new ArrayList<>();

    private int id = -1;
    private String key = "";
    private String slotId = "";
    private String type = "";
    private String renderType = "";
    private int openType;
    private int callbackId = -1;
    private String name = "";
    private String placement = "";
    private int state = STATE_NONE;
    private String error = "";
    /**
     * Holds every top-level JSON key as a string, including id, key and the other fixed fields;
     * getParam and its aliases read from it.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Each recorded event in order, with repeats kept; no method here removes one.
     */
    private final List<Event> events = new ArrayList<>();
    private AdPlatformInterface destroyCallback;
    private NativeAdView adView;

    public AdInfo(int id, String key, String slotId, String type) {
        this.id = id;
        this.key = key;
        this.slotId = slotId;
        this.type = type;
    }

    /** Reads a request: id, key, slotId, type, renderType, openType, callbackId; the rest are params. */
    public static AdInfo fromJson(String json) {
        // A missing id or callbackId gives -1, a missing openType 0 and missing strings "".
        // Malformed JSON or a null string returns null, which dispatch drops. For example,
        // {"id":3,"slotId":"s1","templateId":"9"} gives id 3, slot s1 and a getTemplateId of 9.
        try {
            JSONObject o = new JSONObject(json);
            AdInfo info = new AdInfo(o.optInt("id", -1), o.optString("key"), o.optString("slotId"), o.optString("type"));
            info.renderType = o.optString("renderType");
            info.openType = o.optInt("openType");
            info.callbackId = o.optInt("callbackId", -1);
            // The fixed fields are copied into params as well, and optString turns numbers into
            // text, so in the example getParam("id") gives "3".
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                info.params.put(k, o.optString(k));
            }
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String toJson() {
        // Starting from params means the fixed fields written next replace any parameter of the
        // same name. State goes out as its number and events as their names in order; a
        // JSONException gives "".
        JSONObject o = new JSONObject(params);
        try {
            o.put("id", id).put("key", key).put("slotId", slotId).put("type", type).put("state", state);
            o.put("name", name).put("placement", placement);
            o.put("error", error);
            JSONArray list = new JSONArray();
            for (Event e : events) {
                list.put(e.name());
            }
            o.put("events", list);
        } catch (JSONException e) {
            return "";
        }
        return o.toString();
    }

    public static void reportEvent(String tag, Event event, String slotId) {
        // For ads with no AdInfo: logs the event and appends "tag event slotId", such as "feed
        // CLICK s1", to untrackedEvents without reaching AdManager.
        LogUtils.logDebugMessage(tag, event + " " + slotId);
        untrackedEvents.add(tag + " " + event + " " + slotId);
    }

    private void record(Event event) {
        // The event is appended before AdManager sees it, so a FAIL handler that calls toJson
        // already finds the FAIL and the error in place; record never changes the state itself.
        events.add(event);
        AdManager.getInstance().onAdEvent(this, event);
    }

    // ids: the engine's id of the request, and the network's placement under its several names
    public int getId() {
        return id;
    }

    public int getAdId() {
        return id;
    }

    public int getCacheKey() {
        return id;
    }

    public int getPosition() {
        return id;
    }

    public int getCallbackId() {
        return callbackId;
    }

    @Override
    public int getErrorCode() {
        // Under the AdSlot name this returns callbackId, which is -1 when the request had none.
        return callbackId;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return slotId;
    }

    public String getPlacementId() {
        return slotId;
    }

    public String getAdKey() {
        return slotId;
    }

    @Override
    public String getUrl() {
        // Returns the slot id, since this class holds no other URL.
        return slotId;
    }

    @Override
    public String getSlotKey() {
        return key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getSlotLabel() {
        return name;
    }

    @Override
    public AdSlot getSlotMsg() {
        return this;
    }

    public String getType() {
        return type;
    }

    public String getAdType() {
        return type;
    }

    public String getRenderType() {
        return renderType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getParam(String name) {
        // Null for an absent name. getTimeout, getIntParam and getNetwork turn that into -1, 0 and
        // "", while getStyle and the similar readers pass the null on.
        return params.get(name);
    }

    @Override
    public String getStatus(String name) {
        return getParam(name);
    }

    public void putParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public int getTimeout(String name) {
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so a missing or bad value gives -1; "3000" gives 3000.
        try {
            return Integer.parseInt(getParam(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Takes over the slot key and parameters of a newer copy of this request. */
    public void merge(AdInfo other) {
        // The id, slot id, type, state and events stay this object's. The newer key wins, newer
        // params overwrite same-named ones and the rest remain; null or this object itself changes
        // nothing.
        if (other != null && other != this) {
            key = other.key;
            params.putAll(other.params);
        }
    }

    public int getIntParam(String name) {
        try {
            // Parses like getTimeout but gives 0 for missing or bad text, which is why a request
            // without templateId has template 0.
            return Integer.parseInt(getParam(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getExtra(String name) {
        return getParam(name);
    }

    public String getStyle() {
        return getParam("style");
    }

    public String getDisplayMode() {
        return getParam("displayMode");
    }

    public String getPackageName() {
        return getParam("packageName");
    }

    public String getNetwork() {
        String network = getParam("network");
        return network == null ? "" : network;
    }

    public int getTemplateId() {
        return getIntParam("templateId");
    }

    // the content of the native ad of this request
    public String getTitle() {
        // Null until bindAdView stores a view, and null again after destroy.
        return adView == null ? null : adView.getTitle();
    }

    public String getDescription() {
        return adView == null ? null : adView.getDescription();
    }

    public String getCallToAction() {
        return adView == null ? null : adView.getCallToAction();
    }

    public void setDestroyCallback(AdPlatformInterface callback) {
        this.destroyCallback = callback;
    }

    // failure: one member, under five names
    @Override
    public void reportError(String tag, String message, String code, String detail) {
        // Sets STATE_FAILED over any earlier state, closed included. The error is the code plus a
        // space, only when code is non-empty, followed by message and detail joined as they are,
        // so ("t","no fill","204","") gives "204 no fill". State and error are set before record,
        // so controllers see both.
        LogUtils.logDebugMessage(tag, message + " " + code + " " + detail);
        state = STATE_FAILED;
        error = (TextUtils.isEmpty(code) ? "" : code + " ") + message + detail;
        record(Event.FAIL);
    }

    public void reportLoadError(String tag, String message, String code, String detail) {
        reportError(tag, message, code, detail);
    }

    public void reportFailure(String tag, String message, String code, String detail) {
        reportError(tag, message, code, detail);
    }

    public void logError(String tag, String message, String code, String detail) {
        reportError(tag, message, code, detail);
    }

    public void reportEvent(String tag, String message, String code, String detail) {
        reportError(tag, message, code, detail);
    }

    public void report(String tag, String message, String code, String detail) {
        reportError(tag, message, code, detail);
    }

    public void reportError(String tag, String message) {
        // The two-argument forms pass an empty code and detail, so the error is just the message.
        reportError(tag, message, "", "");
    }

    @Override
    public void logError(String tag, String message) {
        reportError(tag, message, "", "");
    }

    public void reportEmpty(String tag, String message) {
        reportError(tag, message, "", "");
    }

    public void putError(String tag, String message) {
        reportError(tag, message, "", "");
    }

    public void sendCallback(String tag, String message) {
        reportError(tag, message, "", "");
    }

    // loaded: kept only while the request is still open
    public void markLoaded() {
        // LOAD is recorded even for a closed request, but AdManager passes LOAD to no controller;
        // it is the READY from notifyLoaded that makes controllers load.
        if (state != STATE_CLOSED) {
            state = STATE_READY;
        }
        record(Event.LOAD);
    }

    public void onLoaded() {
        markLoaded();
    }

    public void notifyLoaded() {
        record(Event.READY);
    }

    public void onReady() {
        notifyLoaded();
    }

    @Override
    public void refresh() {
        notifyLoaded();
    }

    public void bindAdView(NativeAdView view) {
        this.adView = view;
        // The view is stored and handed to AdSizeResolver before READY is recorded, so controllers
        // told of READY can already read the title and texts.
        AdSizeResolver.getInstance().putNativeAd(this, view);
        notifyLoaded();
    }

    // shown
    public void markShown() {
        // Sets STATE_SHOWN over any earlier state, closed included, and the SHOW event makes the
        // controllers show.
        state = STATE_SHOWN;
        record(Event.SHOW);
    }

    public void onShown() {
        markShown();
    }

    public void notifyShown() {
        markShown();
    }

    @Override
    public void update() {
        markShown();
    }

    /** The ad is on screen in a native ad view. */
    public void load(android.view.View view, String adType) {
        // Records SHOW and then IMPRESSION, in that order.
        markShown();
        onStarted();
    }

    public void onStarted() {
        // IMPRESSION, like CLICK, is recorded but reaches no controller.
        record(Event.IMPRESSION);
    }

    public void onShowFinished() {
        onStarted();
    }

    // clicked
    public void onClicked() {
        record(Event.CLICK);
    }

    public void notifyClicked() {
        onClicked();
    }

    // rewarded
    public void onComplete() {
        record(Event.REWARD);
    }

    // closed
    public void closeAd() {
        // After this, markLoaded no longer moves the state to READY, but markShown and reportError
        // still overwrite it.
        state = STATE_CLOSED;
        record(Event.CLOSE);
    }

    public void onDismiss() {
        closeAd();
    }

    public void onDismissed() {
        closeAd();
    }

    public void finishAd() {
        closeAd();
    }

    /** Forgets the error of an earlier try. */
    public void resetSession() {
        // Clears only the error text; state, params and events stay.
        error = "";
    }

    @Override
    public void clear() {
        resetSession();
    }

    public void destroy() {
        // The callback runs at most once because it is nulled after the call. The view is dropped
        // and the state returns to STATE_NONE, while events and params are kept.
        if (destroyCallback != null) {
            destroyCallback.onDestroy();
            destroyCallback = null;
        }
        adView = null;
        state = STATE_NONE;
    }
}
