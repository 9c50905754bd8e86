/*
 * Holds one shared set of device and app identity values for analytics. The public fields keep
 * their initial values until collectDeviceInfo runs, which reads them from DeviceUtils, the
 * current SlotManager slot and android.os.Build. The getters instead look up their value on each
 * call from DeviceUtils, KeyValueStore, SettingsManager, ConfigStore or FeatureFlags, so they show
 * current stored data rather than the fields.
 */
package app.core.analytics.device;

import android.text.TextUtils;

import com.config.ConfigStore;
import com.device.DeviceUtils;

import java.util.Locale;

import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.StringDecoder2;
import app.data.storage.db.http.SettingsManager;
import app.core.analytics.device.slot.SlotManager;
import app.core.base.common.storage.KeyValueStore;
import app.config.remote.FeatureFlags;

public class DeviceInfo {

    /**
     * Created by getInstance on first use, and being public it can also be read or replaced
     * directly.
     */
    public static DeviceInfo instance;
    public String appKey = "";
    public String randomUuid = "";
    public String slotId = "";
    public String hardwareId = "";
    public String processName = "";
    public String customId = "";
    public String androidId = "";
    public String appVersion = "";
    public String appPackage = "";
    public String model = "";
    public String brand = "";
    public String osVersion = "";
    public int count = 0;
    /**
     * Starts as a decoded placeholder, and collectDeviceInfo replaces it with one of two network
     * labels.
     */
    public String networkLabel = StringDecoder.limit(new byte[]{}, 220);
    public String defaultValue = StringDecoder.limit(new byte[]{}, 31);

    public String getConfigString() {
        // Reads a KeyValueStore entry under a decoded key and returns an empty string when the
        // entry is absent.
        return KeyValueStore.getString(StringDecoder2.limit(new byte[]{}, 109), "");
    }

    public String resolveCachedId() {
        return DeviceUtils.resolveCachedId();
    }

    public String getStoredId() {
        return DeviceUtils.getStoredId();
    }

    public String getStoredUuid() {
        return DeviceUtils.getStoredUuid();
    }

    public String getCachedIdentifier() {
        return DeviceUtils.getCachedIdentifier();
    }

    public String getSavedId() {
        return DeviceUtils.getSavedId();
    }

    public String getHashedId() {
        return DeviceUtils.getHashedId();
    }

    public String getChannel() {
        return DeviceUtils.getChannel();
    }

    public String getStoredValue() {
        return SettingsManager.getInstance().getStoredValue();
    }

    public String getUserId() {
        // Uses the key of the slot that is current at call time, so switching slots changes the id
        // returned.
        return SettingsManager.getInstance().getUmengDeviceId(SlotManager.currentSlot().key);
    }

    public String getWifiSsid() {
        return DeviceUtils.getWifiSsid();
    }

    public String getStoredConfigValue() {
        return KeyValueStore.getString(StringDecoder2.limit(new byte[]{}, 187), "");
    }

    public String getOperatorName() {
        // Returns the operator type number as text rather than a carrier name, so type 1 gives
        // "1".
        return String.valueOf(DeviceUtils.getOperatorType());
    }

    public String getEncodedValue() {
        return ConfigStore.decodeValue(StringDecoder.limit(new byte[]{}, 34));
    }


    public String getOrientation() {
        return String.valueOf(FeatureFlags.getInstance().getOrientation());
    }

    /***
     * 国家代码
     */
    public String getCountryCode() {
        String cached = KeyValueStore.getString(StringDecoder.limit(new byte[]{}, 182), "");
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank stored code falls back
        // to the default locale's country, for example "US" under en_US.
        if (TextUtils.isEmpty(cached)) {
            cached = Locale.getDefault().getCountry();
        }
        return cached;
    }

    public int getStoredCounter() {
        return DeviceUtils.getStoredCounter();
    }

    public String getStoredString() {
        return DeviceUtils.getStoredString(SlotManager.currentSlot().key);
    }

    public int getCachedCount() {
        // Gives 0 when no count is stored.
        return KeyValueStore.getInt(StringDecoder.limit(new byte[]{}, 129), 0);
    }


    public String getOrCreateUuid() {
        return DeviceUtils.getOrCreateUuid();
    }


    /**
     * Builds the instance on the first call, and later calls return that same object.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }


    /**
     * Overwrites every field except appKey, count and defaultValue. Call it before reading those
     * fields, which otherwise keep their initial values.
     */
    public void collectDeviceInfo() {
        randomUuid = DeviceUtils.getOrCreateRandomUuid();
        slotId = SlotManager.currentSlot().getSlotId();
        hardwareId = DeviceUtils.getHardwareId();
        processName = DeviceUtils.getProcessName();
        customId = DeviceUtils.getCustomOrDefaultId();
        androidId = DeviceUtils.getAndroidId();
        appVersion = DeviceUtils.getAppVersion();
        osVersion = android.os.Build.VERSION.RELEASE;//操作系统版本
        brand = android.os.Build.BRAND;//品牌
        model = android.os.Build.MODEL;//型号
        appPackage = DeviceUtils.getAppPackageName();
        // Network type 2 selects the first decoded label, and any other type selects the second.
        networkLabel = DeviceUtils.getNetworkType() == 2 ? StringDecoder.limit(new byte[]{}, 83) : StringDecoder2.limit(new byte[]{}, 61);
    }
}
