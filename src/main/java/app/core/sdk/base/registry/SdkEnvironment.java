package app.core.sdk.base.registry;

import android.app.Application;
import android.util.SparseArray;

import java.util.HashMap;

import app.core.base.common.module.service.LifecycleService;
import app.core.base.common.service.report.EventReporter;
import com.app.pay.SdkController;
import com.app.plugin.PluginRegistry;

// Loads the app's service registries at attach and puts the lifecycle and analytics services and
// the game-center pay channel into the hub's module slots.
public final class SdkEnvironment {
    public static SdkEnvironment instance = new SdkEnvironment();
    public final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    public void initApplication(Application application) {
        services.clear();
        services.putAll(new com.core.ServiceRegistry().getProviders());
        services.putAll(new PluginRegistry().getProviders());
        services.putAll(new com.welnofen.ServiceRegistry().getRegistry());
        services.putAll(new ServiceImplRegistry().getProviders());
        ConfigChangeListener.activityTracker = new LifecycleModule(getService(LifecycleService.class));
        ConfigChangeListener.adTracker = new ReporterModule(getService(EventReporter.class));
        ConfigChangeListener.networkTracker = new SdkController();
    }

    // The first implementation registered for the service type, or null.
    public <T> T getService(Class<T> type) {
        SparseArray<Object> impls = services.get(type);
        return impls == null || impls.size() == 0 ? null : type.cast(impls.valueAt(0));
    }
}
