/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps.model;

/** A marker's image (a default pin of a hue, or a bitmap); the plain view draws none. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
