/*
 * Exposes a static map from service interface to a SparseArray of implementations, built once when
 * the class loads. PluginService has one PluginServiceImpl at key 0, and getProviders returns the
 * same mutable map to every caller.
 */
package com.app.plugin;

import android.util.SparseArray;

import java.util.HashMap;

import framework.platform.module.util.provider.ServiceProvider;
import framework.platform.module.util.provider.service.PluginService;
import framework.platform.plugin.PluginServiceImpl;

public final class PluginRegistry implements ServiceProvider {
    private static final HashMap<Class, SparseArray<Object>> providers = new HashMap<>();

    static {
        SparseArray<Object> codes = new SparseArray<>();
        codes.put(0, new PluginServiceImpl());
        providers.put(PluginService.class, codes);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getProviders() {
        return providers;
    }
}
