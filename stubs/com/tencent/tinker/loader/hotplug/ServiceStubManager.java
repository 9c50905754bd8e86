/*
 * Needs IncrementComponentManager.init to have run; binds each class to the first unused manifest
 * service whose name starts with ServiceStubs$, returns the same stub on a repeat call, and throws
 * IllegalStateException when none is left.
 */
package com.tencent.tinker.loader.hotplug;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the hot-patch loader's (Tinker) stub assignment: hands each added service one of
// the stub services (ServiceStubs) that the manifest declares, and maps a stub back to its service.
public final class ServiceStubManager {
    private static final Map<String, String> sStubToOrigin = new HashMap<>();

    private ServiceStubManager() {
    }

    public static synchronized String assignStub(String originClassName) {
        for (Map.Entry<String, String> entry : sStubToOrigin.entrySet()) {
            if (entry.getValue().equals(originClassName)) {
                return entry.getKey();
            }
        }
        Application app = IncrementComponentManager.getApplication();
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (service.name.startsWith(ServiceStubs.class.getName() + "$")
                        && !sStubToOrigin.containsKey(service.name)) {
                    sStubToOrigin.put(service.name, originClassName);
                    return service.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no free stub service for " + originClassName);
    }

    public static synchronized String getOriginClassName(String stubClassName) {
        return sStubToOrigin.get(stubClassName);
    }
}
