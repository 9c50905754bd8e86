/*
 * Exposes a static map from service interface to a SparseArray of implementations, built once when
 * the class loads. CoreService has one CoreServiceImpl at key 0, and getProviders returns the same
 * mutable map to every caller.
 */
package com.core;

import android.util.SparseArray;

import java.util.HashMap;

import framework.platform.impl.CoreServiceImpl;
import framework.platform.module.util.provider.ServiceProvider;
import framework.platform.module.util.provider.service.CoreService;

public final class ServiceRegistry implements ServiceProvider {
    private static final HashMap<Class, SparseArray<Object>> providers = new HashMap<>();

    static {
        SparseArray<Object> codes = new SparseArray<>();
        codes.put(0, new CoreServiceImpl());
        providers.put(CoreService.class, codes);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getProviders() {
        return providers;
    }
}
