/*
 * Immutable circular geofence holding a type, a centre latitude and longitude, and a radius, taken
 * either from the API's CircularGeofence or from explicit values.
 */
package com.veltevex;

import com.drarorio.api.v3.definition.services.CircularGeofence;

public class GeofenceCircle {

    private final int    type;
    private final double latitude;
    private final double longitude;
    private final double radius;

    /**
     * Package-private; NamedGeofence uses it to build from API objects.
     */
    GeofenceCircle(final CircularGeofence geofence) {
        // The API geofence's index becomes the type value.
        this(geofence.getIndex(), geofence.getCentre().getLatitude(), geofence.getCentre().getLongitude(), geofence.getRadius());
    }

    public GeofenceCircle(final int type, final double latitude, final double longitude, final double radius) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getType() {
        return this.type;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getRadius() {
        return this.radius;
    }

}
