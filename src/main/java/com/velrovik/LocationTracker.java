/*
 * Holds the two most recent location fixes with their timestamps. update shifts the current fix
 * into the previous slot, and the getters derive distance, speed and elapsed time from that pair.
 * Until two updates have arrived, distance and time delta read 0.
 */
package com.velrovik;

import android.location.Location;

import com.pellatec.GeoDistance;

public class LocationTracker {
    private Location previousLocation = null;
    private long previousTime = 0;
    private Location currentLocation = null;
    private long currentTime = 0;

    public int getDistanceMeters() {
        // 1609.344 meters per mile, and the cast truncates: 0.5 mi gives 804.672, then 804.
        return (int) (getDistanceMiles() * 1609.344);   // conversion from miles to meters
    }

    public double getSpeedMph() {
        if (currentLocation != null) {
            float speed = currentLocation.getSpeed();   // speed is in m/s
            // Converts m/s to mph from the current fix's reported speed alone: 10 m/s gives 36000
            // / 1609.344, about 22.37.
            return ((speed * 3600) / 1609.344);
        } else {
            return 0.0;
        }
    }

    public double getDistanceMiles() {
        if (previousLocation != null) {
            // Expects currentLocation to be non-null whenever a previous fix exists.
            return GeoDistance.distanceMiles(currentLocation.getLatitude(), currentLocation.getLongitude(), previousLocation.getLatitude(), previousLocation.getLongitude());
        } else {
            return 0.0;
        }
    }

    /**
     * The caller supplies the clock value. The older previous fix is discarded.
     */
    public void update(long nowMillis, Location location) {
        this.previousLocation = this.currentLocation;
        this.previousTime = this.currentTime;
        this.currentLocation = location;
        this.currentTime = nowMillis;
    }

    public long getTimeDelta() {
        // A previous time of 0 is treated as no previous fix.
        if (previousTime != 0) {
            return currentTime - previousTime;
        } else {
            return 0;
        }
    }
}
