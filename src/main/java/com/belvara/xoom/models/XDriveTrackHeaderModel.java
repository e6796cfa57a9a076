/*
 * Summary of one tracked drive: start and end times, battery levels, duration, distance, map
 * center and diameter. The numeric fields start at -1 until filled, and the times and center start
 * null.
 */
package com.belvara.xoom.models;

import com.belvara.xoom.crosscontrol.XCCDate;
import com.google.android.gms.maps.model.LatLng;

public class XDriveTrackHeaderModel {
    public String id = "";
    public XCCDate timeStart;
    public XCCDate timeEnd;
    public int batteryStart = -1;
    public int batteryEnd = -1;
    public int durationMinute = -1;
    public double distanceKm = -1;
    public LatLng centerLocation;
    public double mapDiameter = -1;
}
