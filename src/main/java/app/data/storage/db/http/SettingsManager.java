package app.data.storage.db.http;

import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;

import app.ad.splash.ActivityProvider;
import app.asset.loader.MmkvStore;

// App settings: the parameters kept in memory for reports, and the stored settings values.
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    public HashMap memoryParams = new HashMap();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public String getStoredValue() {
        return MmkvStore.getString("settings_value", "");
    }

    // The Umeng device id stored for an id slot, else Umeng's own.
    public String getUmengDeviceId(String slotKey) {
        String id = MmkvStore.getString("umeng_device_id" + slotKey, "");
        return id.isEmpty() ? DeviceConfig.getDeviceIdForGeneral(ActivityProvider.getInstance().getContext()) : id;
    }
}
