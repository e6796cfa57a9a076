/*
 * Holds one place result with a name, icon, vicinity and id, plus nested geometry whose location
 * holds latitude and longitude as doubles.
 */
package com.belvara.otocare.models.api.nearme;

public class Places {
    public Geometry geometry;
    public String name;
    public String icon;
    public String vicinity;
    public String id;

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class Geometry {
        public Location location;
    }
}
