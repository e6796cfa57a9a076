/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps.model;

/** The plain view draws no circle: the options are not kept. */
public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
