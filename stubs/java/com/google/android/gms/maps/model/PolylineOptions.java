/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    /** The plain view draws no line: its width and colour are not kept. */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
