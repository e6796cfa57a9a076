/*
 * Forwards fixes from the shared GpsLocationManager to the hub as active locations. onStart
 * subscribes this listener and onStop removes it. The runnable from stopIfIdle lets the manager
 * drop the listener later, because it reads the inherited started flag at the moment it runs.
 */
package com.calnetia;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.core.BaseTrackingService;
import com.brivono.GpsLocationManager;
import com.zalneren.UploadSession;

/**
 * Listens for an active GPS location update
 */

public final class ActiveGpsSensor extends SensorBase implements LocationListener {
    @Override
    protected void onStart(BaseTrackingService service, UploadSession session) {
        GpsLocationManager.getInstance().subscribe(this, service, stopIfIdle());
    }

    @Override
    protected void onStop(BaseTrackingService service) {
        GpsLocationManager.getInstance().removeListener(this);
    }

    public Runnable stopIfIdle() {
        return new Runnable() {
            @Override
            public void run() {
                // started is false once stop or shutdown has run, so only a sensor that is no
                // longer running loses its listener.
                if (!started.get()) {
                    GpsLocationManager.getInstance().removeListener(ActiveGpsSensor.this);
                }
            }
        };
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // SensorBase.shutdown sets hub to null, so a fix arriving after shutdown throws here
            // and is dropped.
            hub.onActiveLocation(location);
        } catch (NullPointerException e) {
            // Possible race condition, ignore
        }
    }

    @Override
    protected void onDestroy() {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
