/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map; remove() takes it off the map's list. */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private String title;

    /** Made by the map, which lists it in {@code map}. */
    public Marker(List<Marker> map, MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position");
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The plain view shows no info window. */
    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
