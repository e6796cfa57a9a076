/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) -> position);
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in the view less the padding
     * on each side (a view not laid out yet keeps the current zoom); with no room left after the
     * padding it is refused, as Maps refuses it.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            if (width <= 0 || height <= 0) return new CameraPosition(bounds.getCenter(), current.zoom);
            double spanX = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            double spanY = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double roomX = width - 2 * padding, roomY = height - 2 * padding;
            if (roomX <= 0 || roomY <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
            double scale = Math.min(spanX > 0 ? roomX / spanX : Double.MAX_VALUE, spanY > 0 ? roomY / spanY : Double.MAX_VALUE);
            float zoom = (float) Math.min(GoogleMap.MAX_ZOOM, Math.max(GoogleMap.MIN_ZOOM, Math.log(scale / 256) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom);
        });
    }
}
