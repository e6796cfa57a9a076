package com.sdk;

import android.location.Location;

/**
 * Listener for location updates.
 */
public interface LocationListener2 {

    /**
     * Call when a new Position is known.
     */
    void onLocationChanged(Location location);

    /**
     * Speed is in km/h; distance below is in kilometres.
     */
    void onSpeedChanged(double speedKph);

    void onDistanceChanged(double distanceKm);
}
