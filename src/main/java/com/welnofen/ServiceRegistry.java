/*
 * Holds a fixed registry, built once when the class loads, that maps SyncMarker to a sparse array
 * holding a single SyncMarkerImpl.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.core.messaging.marker.api.RegistryProvider;
import app.core.messaging.marker.api.sync.SyncMarker;
import app.core.service.impl.SyncMarkerImpl;

public final class ServiceRegistry implements RegistryProvider {

    private final static HashMap<Class, SparseArray<Object>> registry;

    static {
        registry = new HashMap<>();
        SparseArray<Object> sparseArray = new SparseArray<>();
        sparseArray.put(0, new SyncMarkerImpl());
        registry.put(SyncMarker.class, sparseArray);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getRegistry() {
        // The same mutable map is returned on every call, so a change made by one caller is seen
        // by all.
        return registry;
    }
}
