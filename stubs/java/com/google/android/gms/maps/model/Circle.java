/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps.model;

import java.util.List;

/** A circle on a map (the plain view draws none); remove() takes it off the map's list. */
public final class Circle {
    private final List<Circle> map;

    /** Made by the map, which lists it in {@code map}. */
    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
