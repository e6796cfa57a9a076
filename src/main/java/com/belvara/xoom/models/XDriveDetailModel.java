/*
 * Data for drawing one drive: the route as a list of points, plus speed, brake and acceleration
 * segments. Each segment has its own color, a score text and its own point list. Every list starts
 * empty rather than null.
 */
package com.belvara.xoom.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class XDriveDetailModel {
    public static class SpeedBrakeAccelModel{
        public int color;
        public String score;
        public List<LatLng> locations = new ArrayList<LatLng>();
    }

    public List<LatLng> locations = new ArrayList<LatLng>();
    public List<SpeedBrakeAccelModel> speeds = new ArrayList<SpeedBrakeAccelModel>();
    public List<SpeedBrakeAccelModel> brakes = new ArrayList<SpeedBrakeAccelModel>();
    public List<SpeedBrakeAccelModel> accels = new ArrayList<SpeedBrakeAccelModel>();
}
