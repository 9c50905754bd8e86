package framework.platform.module.util.provider;

import android.util.SparseArray;

import java.util.HashMap;

// A registry of services: service type -> (index -> implementation).
public interface ServiceProvider {
    HashMap<Class, SparseArray<Object>> getProviders();
}
