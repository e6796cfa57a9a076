/*
 * Checks location fixes against a GeofenceGovernor and reports geofence exits to the hub as
 * distances. onStart creates the governor once and a fresh LocationTracker on each start. Fixes
 * arrive through onData because the sensor subscribes to PASSIVE_GPS, which the hub dispatches for
 * both passive and active fixes. The onActive and onInactive hooks record or reset governor
 * failures, and onDestroy clears the fences.
 */
package com.calnetia;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import com.core.BaseTrackingService;
import com.torvobex.GeofenceGovernor;
import com.torvobex.GeofenceListener;
import com.torvobex.LocationTracker;
import com.zalneren.UploadSession;

/**
 * Watches location updates and checks them against geofences
 */

public final class LocationSensor extends SensorBase implements GeofenceListener {
    private GeofenceGovernor provider;
    private LocationTracker tracker;
    /**
     * Returned by getEvents; the hub registers the sensor under each listed type for onData
     * dispatch.
     */
    private static final List<SensorType> EVENTS;
    static {
        EVENTS = new ArrayList<>();
        EVENTS.add(SensorType.PASSIVE_GPS);
    }

    @Override
    protected void onStart(BaseTrackingService service, UploadSession callback) {
        if (provider == null) {
            provider = GeofenceGovernor.create(service.getCore());
            // If the governor cannot be created, the tracker is cleared and nothing starts; the
            // next start tries to create it again.
            if (provider == null) {
                tracker = null;
                return;
            }
        }
        tracker = new LocationTracker(provider, service, this);
        tracker.start();
    }

    @Override
    protected void onStop(BaseTrackingService service) {
        if (tracker != null) {
            tracker.stop();
        }
    }

    @Override
    void onInactive() {
        if (provider != null) {
            provider.resetFailures();
        }
    }

    @Override
    protected void onDestroy() {
        if (provider != null) {
            provider.clearFences();
        }
        tracker = null;
        provider = null;
    }

    @Override
    void onActive() {
        if (provider != null) {
            provider.recordFailure();
        }
    }

    @Override
    public void onData(SensorType type, Object data) {
        // ACTIVE_GPS is handled as well, although only PASSIVE_GPS is subscribed; all other types
        // are ignored.
        switch (type) {
            case PASSIVE_GPS:
            case ACTIVE_GPS:
                Location location = (Location) data;
                if (provider != null) {
                    provider.checkFences(location);
                }
                break;
        }
    }

    @Override
    public void onGeofenceExited(double distance) {
        try {
            hub.onGeofenceDistance(distance);
        } catch (NullPointerException e) {
            // Possible race condition, ignore
        }
    }

    @Override
    public List<SensorType> getEvents() {
        return EVENTS;
    }
}
