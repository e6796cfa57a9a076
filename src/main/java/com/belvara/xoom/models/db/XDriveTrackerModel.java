/*
 * Pairs a time string with a map LatLng location point.
 */
package com.belvara.xoom.models.db;

import com.google.android.gms.maps.model.LatLng;

public class XDriveTrackerModel {
    public String time="";
    public LatLng location;
}
