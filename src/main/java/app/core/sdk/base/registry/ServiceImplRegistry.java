/*
 * Maps each service interface to a SparseArray of implementations keyed by index, here one each at
 * index 0, where SdkEnvironment.getService takes valueAt(0). The map is static and built once when
 * the class loads, so every instance returns the same map object.
 */
package app.core.sdk.base.registry;

import android.util.SparseArray;

import java.util.HashMap;

import app.analytics.AnalyticsServiceImpl;
import app.core.base.common.module.service.LifecycleService;
import app.core.base.common.service.report.EventReporter;
import app.lifecycle.LifecycleDispatcherImpl;
import framework.platform.module.util.provider.ServiceProvider;

// The registry of the @ServiceImpl services, in the shape of the app's other registries.
public final class ServiceImplRegistry implements ServiceProvider {
    /**
     * SdkEnvironment.initApplication merges this map last, so its two entries replace any
     * same-keyed ones from the registries merged before.
     */
    private static final HashMap<Class, SparseArray<Object>> providers = new HashMap<>();

    static {
        SparseArray<Object> reporters = new SparseArray<>();
        reporters.put(0, new AnalyticsServiceImpl());
        providers.put(EventReporter.class, reporters);
        SparseArray<Object> runners = new SparseArray<>();
        runners.put(0, new LifecycleDispatcherImpl());
        providers.put(LifecycleService.class, runners);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getProviders() {
        return providers;
    }
}
