/*
 * Plain settings for one map marker: title, snippet, icon and coordinates.
 */
package com.belvara.xoom.models;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class GMapBasicMarkerModel {
    public String markerTitle = "";
    public String markerSnippet = "";
    /**
     * Defaults to the library's red marker icon, and the coordinates default to 0, 0.
     */
    public BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    public double latitude = 0;
    public double longitude = 0;
}
