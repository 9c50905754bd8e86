package app.core.messaging.marker.api;

import android.util.SparseArray;

import java.util.HashMap;

// A registry of services under another name: service type -> (index -> implementation).
public interface RegistryProvider {
    HashMap<Class, SparseArray<Object>> getRegistry();
}
