package app.core.messaging.marker.api.sync;

// A service type of the module registries; its callers use none of its members.
public interface SyncMarker {
}
