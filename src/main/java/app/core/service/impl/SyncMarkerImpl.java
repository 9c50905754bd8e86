package app.core.service.impl;

import app.core.messaging.marker.api.sync.SyncMarker;

// The sync service that com.welnofen.ServiceRegistry registers.
public class SyncMarkerImpl implements SyncMarker {
}
