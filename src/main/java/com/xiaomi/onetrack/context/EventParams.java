/*
 * Holds one tracked event's fields and assembles the common JSON parameters that accompany event
 * uploads. Events are filled either through Builder, whose static accessors feed the private
 * constructor, or through the public setters used by subclasses such as EventSubmitTask. isValid
 * checks that an event is complete before use. The two static JSON builders read the device,
 * configuration, session and stored state. When pubKeyFailed is true, they leave out identity and
 * session fields and set the offline flag instead.
 */
package com.xiaomi.onetrack.context;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EventSettings;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.RegionUtil;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.StateStore;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import org.json.JSONException;
import org.json.JSONObject;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

/**
 * 上传事件数据的参数
 */
public class EventParams {
    private static final String TAG = null;

    /**
     * Delivery types stored in priority; EventSubmitTask falls back to TYPE_REALTIME, while an
     * instance built with no priority keeps 0, which equals TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REALTIME = 1;
    public static final int TYPE_BATCH = 2;


    /**
     * timestamp and createTime are separate fields: EventSubmitTask sets only createTime, so
     * timestamp stays 0 unless Builder or setTimestamp sets it.
     */
    private long timestamp;
    private String eventName;
    private String category;
    private String source;
    private int priority;
    private JSONObject payload;
    private long createTime;

    /**
     * Leaves every field at its default (0 or null); subclasses rely on this and fill the fields
     * afterwards through the setters.
     */
    public EventParams() {
    }

    /**
     * Copies each field through the Builder's static accessors; payload is assigned by reference,
     * so later changes to that JSONObject show through both the builder and this instance.
     */
    private EventParams(Builder builder) {
        timestamp = Builder.getTimestamp(builder);
        eventName = Builder.getEventName(builder);
        category = Builder.getCategory(builder);
        source = Builder.getSource(builder);
        priority = Builder.getPriority(builder);
        payload = Builder.getPayload(builder);
        createTime = Builder.getCreateTime(builder);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public int getPriority() {
        return priority;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * True only if payload is non-null, holds both required keys, and eventName and category are
     * neither null nor empty. An empty payload {} fails.
     */
    public boolean isValid() {
        try {
            return payload!=null &&
                    payload.has(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 220)) &&
                    payload.has(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 54)) &&
                    !TextUtils.isEmpty(eventName) &&
                    !TextUtils.isEmpty(category);
        } catch (Exception e) {
            // Any exception thrown during the check is logged here, and control falls through to
            // return false.
            Logger.error(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 0),
                    u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 34), e);
        }
        return false;
    }

    /**
     * Key names shared by both JSON builders; the fields are static but not final, so assigning
     * one at runtime changes the key every later build writes.
     */
    public static class ParamKeys {
        public static String EVENT_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 243);
        public static String DEVICE_ID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 106);
        public static String OAID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 28);
        public static String DEVICE_ID_TYPE = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 127);
        public static String RECOMMEND_DEVICE_ID = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 239);
        public static String REGION = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 223);
        public static String SESSION_ID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 209);
        public static String DEVICE_MODEL = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 108);
        public static String OS_VERSION = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 204);
        public static String OS_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 46);
        public static String CLIENT_VERSION = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 171);
        public static String CLIENT_VERSION_CODE = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 126);
        public static String SDK_VERSION = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 54);
        public static String APP_ID = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 97);
        public static String PACKAGE_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 149);
        public static String INSTANCE_ID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 121);
        public static String CHANNEL = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 130);
        public static String EVENT_TIME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 152);
        public static String NETWORK_TYPE = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 221);
        public static String DEVICE_INFO = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 179);
        public static String LANGUAGE = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 73);
        public static String PLUGIN_ID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 64);
        public static String SOURCE_TYPE = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 101);
        public static String ACCOUNT_NAME = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 200);
        public static String ACCOUNT_ID = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 157);
        public static String IS_MIUI = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 180);
        public static String EVENT_MODE = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 35);
        public static String DEVICE_REGION = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 58);
        public static String DEBUG_MODE = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 242);
        public static String SETTINGS = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 179);
        public static String DEVICE_TAG = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 150);
        public static String AD_FLAG = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 239);
        public static String OFFLINE_FLAG = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 132);
        public static String EXTRA_INFO = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 48);
        public static String EVENT_SOURCE = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 218);
    }

    /**
     * 完整build json params
     */
    public static JSONObject buildJson(String event, Configuration configure, OneTrack.IEventHook hook, EventSettings settings, boolean pubKeyFailed, boolean isAdEvent) throws JSONException {
        // Passes an empty pluginId, so putPluginId always falls back to the configured plugin id.
        return buildJson(event, configure, hook, "", settings, pubKeyFailed, isAdEvent);
    }

    /**
     * configure and settings are dereferenced without null checks, so passing null for either
     * throws NullPointerException; hook may be null, which only suppresses the recommend id.
     */
    public static JSONObject buildJson(String event, Configuration configure, OneTrack.IEventHook hook, String pluginId, EventSettings settings, boolean pubKeyFailed, boolean isAdEvent) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Context context = ContextHolder.getContext();
        jsonObject.put(ParamKeys.EVENT_NAME, event);
        // Example: with pubKeyFailed true, the object has no device ids, session, plugin, account
        // or IS_MIUI entries, and OFFLINE_FLAG below is written as true.
        if (!pubKeyFailed) {
            // A region config held by ControlManager overrides the Configuration's own
            // international setting.
            boolean isInternational = ControlManager.hasRegionConfig() ? ControlManager.isInternational() : configure.isInternational();
            if (isInternational) {
                // In the international branch DEVICE_ID and OAID are never written; the recommend
                // id is added only when a hook exists, flags this event and yields a non-empty id.
                if (hook != null && hook.isRecommendEvent(event)) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendDeviceId)) {
                        jsonObject.put(ParamKeys.RECOMMEND_DEVICE_ID, recommendDeviceId);
                    }
                }
            } else {
                // In the other branch both DEVICE_ID and OAID are written on every call, without
                // the emptiness check used for the recommend id.
                String deviceId = DeviceUtil.getDeviceId(context);
                jsonObject.put(ParamKeys.DEVICE_ID, deviceId);
                jsonObject.put(ParamKeys.OAID, OaidManager.getInstance().getOaid(context));
            }
            jsonObject.put(ParamKeys.SESSION_ID, SessionManager.getInstance().getSessionId());
            // The plugin id comes first, then the account entries; putAccountInfo may add nothing
            // at all.
            putPluginId(jsonObject, configure, pluginId);
            putAccountInfo(jsonObject, context);
            jsonObject.put(ParamKeys.IS_MIUI, ControlManager.isMiui());
        }
        jsonObject.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(ParamKeys.OS_VERSION, DeviceUtil.getOsVersion());
        jsonObject.put(ParamKeys.OS_NAME, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 250));
        jsonObject.put(ParamKeys.CLIENT_VERSION, ControlManager.getVersionName());
        jsonObject.put(ParamKeys.CLIENT_VERSION_CODE, ControlManager.getVersionCode());
        jsonObject.put(ParamKeys.SDK_VERSION, ControlManager.getSdkVersion());
        jsonObject.put(ParamKeys.PACKAGE_NAME, ContextHolder.getPackageName());
        // Stamps the moment this JSON is built, not when the event happened; buildJsonFromEvent
        // uses the event's own timestamp instead.
        jsonObject.put(ParamKeys.EVENT_TIME, System.currentTimeMillis());
        jsonObject.put(ParamKeys.NETWORK_TYPE, ControlManager.getNetworkType());
        jsonObject.put(ParamKeys.DEVICE_INFO, NetworkUtils.getInfo(context).toString());
        jsonObject.put(ParamKeys.LANGUAGE, ControlManager.getLanguage());
        jsonObject.put(ParamKeys.SOURCE_TYPE, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 105));
        // An ad event reports the separate ad app id, and AD_FLAG below records which of the two
        // ids was chosen.
        if (isAdEvent) {
            jsonObject.put(ParamKeys.APP_ID, configure.getAdEventAppId());
        } else {
            jsonObject.put(ParamKeys.APP_ID, configure.getAppId());
        }
        jsonObject.put(ParamKeys.AD_FLAG, isAdEvent);
        jsonObject.put(ParamKeys.INSTANCE_ID, ContextHolder.getInstanceId());
        // A null or empty configured channel is replaced by a fixed default string.
        String channel = TextUtils.isEmpty(configure.getChannel()) ? u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 100) : configure.getChannel();
        jsonObject.put(ParamKeys.CHANNEL, channel);
        // A Configuration without a mode is reported as OneTrack.Mode.APP.
        String mode = configure.getMode() != null ? configure.getMode().getType() : OneTrack.Mode.APP.getType();
        jsonObject.put(ParamKeys.EVENT_MODE, mode);
        jsonObject.put(ParamKeys.DEVICE_REGION, RegionUtil.format(StateStore.getRegion()));
        // DEBUG_MODE is only ever written as true; outside debug mode the key is absent rather
        // than false.
        if (Logger.debugMode) {
            jsonObject.put(ParamKeys.DEBUG_MODE, true);
        }
        jsonObject.put(ParamKeys.SETTINGS, settings.getValue());
        jsonObject.put(ParamKeys.DEVICE_TAG, DeviceUtil.getDeviceTag());
        // Mirrors pubKeyFailed so the receiver can tell that the identity fields were left out on
        // purpose.
        jsonObject.put(ParamKeys.OFFLINE_FLAG, pubKeyFailed);
        return jsonObject;
    }

    /**
     * build json from event instance
     */
    public static JSONObject buildJsonFromEvent(com.xiaomi.onetrack.api.EventInfo event, Configuration configure, OneTrack.IEventHook hook, EventSettings settings, boolean pubKeyFailed, boolean isAdEvent) throws JSONException {
        // Follows the same steps as buildJson, but takes the name, time, app id, channel and
        // account from the EventInfo. It always uses the configured plugin id and adds
        // EVENT_SOURCE; OS_NAME and SOURCE_TYPE use their own constant values. event must be
        // non-null.
        JSONObject jsonObject = new JSONObject();
        Context context = ContextHolder.getContext();
        jsonObject.put(ParamKeys.EVENT_NAME, event.getEventName());
        if (!pubKeyFailed) {
            boolean isInternational = ControlManager.hasRegionConfig() ? ControlManager.isInternational() : configure.isInternational();
            if (isInternational) {
                if (hook != null && hook.isRecommendEvent(event.getEventName())) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendDeviceId)) {
                        jsonObject.put(ParamKeys.RECOMMEND_DEVICE_ID, recommendDeviceId);
                    }
                }
            } else {
                String deviceId = DeviceUtil.getDeviceId(context);
                jsonObject.put(ParamKeys.DEVICE_ID, deviceId);
                jsonObject.put(ParamKeys.OAID, OaidManager.getInstance().getOaid(context));
            }
            jsonObject.put(ParamKeys.SESSION_ID, SessionManager.getInstance().getSessionId());
            // This path takes no pluginId argument, so the configured plugin id is always used.
            jsonObject.put(ParamKeys.PLUGIN_ID, configure.getPluginId());
            // The account is written only when both the event's name and type are non-empty;
            // otherwise neither key appears.
            if (!TextUtils.isEmpty(event.getAccountName()) && !TextUtils.isEmpty(event.getAccountType())) {
                jsonObject.put(ParamKeys.ACCOUNT_NAME, event.getAccountName());
                jsonObject.put(ParamKeys.ACCOUNT_ID, event.getAccountType());
            }
            jsonObject.put(ParamKeys.IS_MIUI, ControlManager.isMiui());
        }
        jsonObject.put(ParamKeys.AD_FLAG, isAdEvent);
        jsonObject.put(ParamKeys.DEVICE_MODEL, DeviceUtil.getModel());
        jsonObject.put(ParamKeys.OS_VERSION, DeviceUtil.getOsVersion());
        jsonObject.put(ParamKeys.OS_NAME, u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 212));
        jsonObject.put(ParamKeys.CLIENT_VERSION, ControlManager.getVersionName());
        jsonObject.put(ParamKeys.CLIENT_VERSION_CODE, ControlManager.getVersionCode());
        jsonObject.put(ParamKeys.SDK_VERSION, ControlManager.getSdkVersion());
        jsonObject.put(ParamKeys.PACKAGE_NAME, ContextHolder.getPackageName());
        // EVENT_TIME is the event's recorded timestamp, so re-sending a stored event keeps its
        // original time.
        jsonObject.put(ParamKeys.EVENT_TIME, event.getTimestamp());
        jsonObject.put(ParamKeys.NETWORK_TYPE, ControlManager.getNetworkType());
        jsonObject.put(ParamKeys.DEVICE_INFO, NetworkUtils.getInfo(context).toString());
        jsonObject.put(ParamKeys.LANGUAGE, ControlManager.getLanguage());
        jsonObject.put(ParamKeys.SOURCE_TYPE, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 56));
        // The app id always comes from the event; here isAdEvent affects only AD_FLAG, unlike
        // buildJson.
        jsonObject.put(ParamKeys.APP_ID, event.getAppId());
        jsonObject.put(ParamKeys.INSTANCE_ID, ContextHolder.getInstanceId());
        // Falls back to a fixed default when the event carries no channel.
        String channel = TextUtils.isEmpty(event.getChannel()) ? u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 192) : event.getChannel();
        jsonObject.put(ParamKeys.CHANNEL, channel);
        String mode = configure.getMode() != null ? configure.getMode().getType() : OneTrack.Mode.APP.getType();
        jsonObject.put(ParamKeys.EVENT_MODE, mode);
        jsonObject.put(ParamKeys.DEVICE_REGION, RegionUtil.format(StateStore.getRegion()));
        if (Logger.debugMode) {
            jsonObject.put(ParamKeys.DEBUG_MODE, true);
        }
        jsonObject.put(ParamKeys.SETTINGS, settings.getValue());
        jsonObject.put(ParamKeys.DEVICE_TAG, DeviceUtil.getDeviceTag());
        jsonObject.put(ParamKeys.OFFLINE_FLAG, pubKeyFailed);
        // Only this builder writes EVENT_SOURCE, which sets its output apart from buildJson's.
        jsonObject.put(ParamKeys.EVENT_SOURCE, u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 29));
        return jsonObject;
    }

    /**
     * Reads the account from StateStore and writes both keys only when name and type are both
     * non-empty, so a half-set account never appears in the output.
     */
    private static void putAccountInfo(JSONObject jsonObject, Context context) throws JSONException {
        String accountName = StateStore.getAccountName();
        String accountType = StateStore.getAccountType();
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
            jsonObject.put(ParamKeys.ACCOUNT_NAME, accountName);
            jsonObject.put(ParamKeys.ACCOUNT_ID, accountType);
        }
    }

    /**
     * A non-empty explicit pluginId wins; null or "" falls back to the configured one.
     */
    private static void putPluginId(JSONObject jsonObject, Configuration configure, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            jsonObject.put(ParamKeys.PLUGIN_ID, pluginId);
        } else {
            jsonObject.put(ParamKeys.PLUGIN_ID, configure.getPluginId());
        }
    }

    /**
     * Collects the same seven fields and supports chained setters; build() may be called
     * repeatedly, and each result shares the builder's payload object.
     */
    public static class Builder {
        private long timestamp;
        private String eventName;
        private String category;
        private String source;
        private int priority;
        private JSONObject payload;
        private long createTime;

        public Builder() {
        }

        /**
         * These static accessors exist for the private EventParams constructor, which reads every
         * field through them.
         */
        public static long getTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static String getEventName(Builder builder) {
            return builder.eventName;
        }

        public static String getCategory(Builder builder) {
            return builder.category;
        }

        public static String getSource(Builder builder) {
            return builder.source;
        }

        public static int getPriority(Builder builder) {
            return builder.priority;
        }

        public static JSONObject getPayload(Builder builder) {
            return builder.payload;
        }

        public static long getCreateTime(Builder builder) {
            return builder.createTime;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Nothing is validated here; call isValid on the result to check that the name, category
         * and payload are present.
         */
        public EventParams build() {
            return new EventParams(this);
        }
    }

    /**
     * These setters let an instance be filled or changed after construction; EventSubmitTask
     * builds itself entirely through them.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
