/*
 * Circular geofence tagged with the id of the geofeature it came from, plus a mutable distance
 * that starts at 0 and is set by callers.
 */
package com.veltevex;

import com.drarorio.api.v3.definition.services.CircularGeofence;

public class NamedGeofence extends GeofenceCircle {

    private double distance;
    private final String name;

    NamedGeofence(final String name, final CircularGeofence geofence) {
        super(geofence);
        this.name = name;
    }

    public void setDistance(final double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return this.distance;
    }

    public String getName() {
        return this.name;
    }

}
