/* Stand-in for the Maps SDK of Play services (the map is Google's renderer, not rebuilt): called members only, written from the callers. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out against the camera it starts from and the map view's size in pixels. */
public final class CameraUpdate {
    interface Move {
        CameraPosition from(CameraPosition current, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
