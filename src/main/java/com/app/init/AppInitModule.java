/*
 * Hooks into application startup as an ApplicationModule that writes one debug line under logTag
 * on attach and on create, and reports priority 0.
 */
package com.app.init;

import android.app.Application;
import android.content.Context;

import com.lifecycle.app.ApplicationModule;

import framework.common.base.util.text.StringDecoder;
import framework.common.base.util.text.TextDecoder;
import app.asset.loader.LogUtils;

public class AppInitModule extends ApplicationModule {
    /**
     * Public and non-final, so any caller can replace the tag that both hooks log under.
     */
    public String logTag = StringDecoder.decode(new byte[]{}, 141);

    @Override
    public void onAppCreate(Application app) {
        LogUtils.logDebugTagged(logTag, TextDecoder.decode(new byte[]{}, 89));
    }

    @Override
    public void onAppAttach(Application base, Context context) {
        LogUtils.logDebugTagged(logTag, TextDecoder.decode(new byte[]{}, 33));
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
