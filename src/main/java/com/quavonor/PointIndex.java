package com.quavonor;

import com.veltevex.NamedGeofence;

import java.util.Comparator;

/**
 * Provides a find operation that can be used to locate a point when given a latitude and longitude
 */
public interface PointIndex {

    /**
     * Gets search statistics from the index
     *
     * @return Search statistics from the index
     */
    SearchStats getStats();

    /**
     * Finds a point whose radius contains the location or null if none qualify
     *
     * @param latitude  The latitude of the center of the search
     * @param longitude The longitude of the center of the search
     * @return A matching point or null if none qualify
     */
    NamedGeofence findNearest(double latitude, double longitude);

    /**
     * Orders points by latitude
     */
    class DistanceComparator implements Comparator<NamedGeofence> {

        /**
         * Despite the name, this compares latitude only. SortedPointIndex relies on this ordering
         * for its latitude band scan.
         */
        @Override
        public int compare(NamedGeofence lhs, NamedGeofence rhs) {
            return Double.compare(lhs.getLatitude(), rhs.getLatitude());
        }
    }
}
