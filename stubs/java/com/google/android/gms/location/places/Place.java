/* Stand-in for the old Places API of Play services (not served any more): a Google service, not rebuilt; called members only. */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
