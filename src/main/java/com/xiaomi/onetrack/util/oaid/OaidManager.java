/*
 * Keeps one process-wide OAID and fetches it on demand. It tries a provider helper first and a
 * service helper second, or uses only SystemIdUtils when ControlManager asks for that. A non-empty
 * value is cached for good, and empty lookups are limited to three attempts. This state is read
 * and changed under the instance lock inside getOaid.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.ControlManager;
import com.xiaomi.onetrack.util.EnvironmentUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemIdUtils;
import com.xiaomi.onetrack.util.oaid.helpers.ServiceOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.ProviderOaidHelper;

import stringguard.runtime.core.decode.impl.EmptyMarker;

/**
 * Description: OAID管理类
 */
public class OaidManager {
    private static final String TAG = "";
    private volatile boolean isInitialized = false;

    /**
     * Empty means no OAID has been obtained yet. Once it is non-empty, every later call returns it
     * without any lookup.
     */
    private volatile String oaid = "";

    //最大重试次数
    private final int MAX_RETRY_COUNT = 3;
    //重试次数
    private volatile int retryCount = 0;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static OaidManager instance = null;

    public OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }

        return instance;
    }

    /**
     * 重试次数是否用光，true已达到最大尝试次数，false未达到
     *
     * @return true or false
     */
    private boolean isRetryExhausted() {
        // Every lookup attempt increments the counter, whether or not it succeeds. A success is
        // served from the cache before this check is reached, so only repeated empty results
        // exhaust it.
        return retryCount >= MAX_RETRY_COUNT;
    }

    /**
     * 获取OAID值，支持双通道优先使用Provider通道
     *
     * @param context Context
     * @return String
     */
    public String getOaid(Context context) {
        synchronized (this) {
            // When debug logging is enabled an unsupported environment throws. Otherwise it is
            // logged and an empty string is returned, and neither the cache nor the counter
            // changes.
            if (EnvironmentUtils.isUnsupportedEnvironment()) {
                if (Logger.debugEnabled) {
                    throw new IllegalStateException(EmptyMarker.decode(new byte[]{}, 37));
                } else {
                    Logger.error(TAG, EmptyMarker.decode(new byte[]{}, 250));
                    return "";
                }
            }

            //已经初始化了则直接返回获取到的OAID
            if (oaid != null && !oaid.equals("")) {
                return oaid;
            }

            //判断是否已达到最大尝试次数
            if (isRetryExhausted()) {
                Logger.debug(TAG, EmptyMarker.decode(new byte[]{}, 228));
                return oaid;
            }

            // 开关打开时只通过SystemIdUtils获取
            if (ControlManager.useSystemOaidOnly()) {
                String systemOaid = SystemIdUtils.getOaid(context);
                // A null system result is stored as empty, so the next call tries again until the
                // limit is reached.
                oaid = systemOaid == null ? "" : systemOaid;
                retryCount++;
                return oaid;
            }

            String ret = new ProviderOaidHelper().getOaid(context);
            // Null and empty both count as failure, so the service helper is consulted only when
            // the provider path yields nothing.
            if (ret == null || ret.equals("")) {
                //通过Provider方式获同步取OAID失败，尝试通过Service方式获取
                ret = new ServiceOaidHelper().getOaid(context);
                if (ret == null || ret.equals("")) {
                    //Service方式获取OAID失败，直接返回
                    retryCount++;
                    return oaid;
                } else {
                    oaid = ret;
                    retryCount++;
                    return oaid;
                }
            } else {
                oaid = ret;
                retryCount++;
                return oaid;
            }
        }
    }
}
