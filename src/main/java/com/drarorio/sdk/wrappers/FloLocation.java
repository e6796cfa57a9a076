package com.drarorio.sdk.wrappers;

/**
 * A point in degrees of latitude and longitude.
 */
public class FloLocation {

    private final double latitude;
    private final double longitude;

    public FloLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
