package com.pellatec;

/**
 * A set of helper functions for lat/lon calculations
 */
public class GeoDistance {

    /**
     * Great-circle distance in metres.
     *
     * @param latitude1  degree at point 1
     * @param longitude1 degree at point 1
     * @param latitude2  degree at point 2
     * @param longitude2 degree at point 2
     * @return Double distance between values
     */
    public static double distanceMeters(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Radius in metres. For one degree of latitude, c ≈ 0.017453 rad, giving about 111,226 m.
        return haversine(latitude1, longitude1, latitude2, longitude2, 6372797.560856);
    }

    public static double distanceMiles(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Radius in miles, so the result is in miles.
        return haversine(latitude1, longitude1, latitude2, longitude2, 3958.75);
    }

    public static double haversine(double latitude1, double longitude1, double latitude2, double longitude2, double radius) {
        double differenceFi = Math.toRadians(latitude2 - latitude1);
        double differenceU = Math.toRadians(longitude2 - longitude1);
        double sinFi = Math.sin(differenceFi / 2.0);
        double sinU = Math.sin(differenceU / 2.0);

        double a = Math.pow(sinFi, 2.0) +
                Math.pow(sinU, 2.0) *
                        Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2));
        // The atan2 form of 2·asin(√a).
        double c = Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 2.0;

        return radius * c;
    }
}
